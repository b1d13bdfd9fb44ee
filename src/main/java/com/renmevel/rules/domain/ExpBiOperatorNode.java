/*
 * Renders a binary comparison, a left operand, an operator and one or more right operands, into
 * text through a RuleExpInterpreter: a parameterized expression from toStringExpression, a variant
 * from toSqlString and a readable sentence from toLanguageString. Each form walks the right-hand
 * nodes and splits any rendered value containing "$_$" into at most two operands with
 * Utility.parseStringByLinkToken. Before rendering a child, the node hands it its own ValueHolder,
 * so the values the children register collect in one holder that is read together with the
 * returned string.
 */
package com.renmevel.rules.domain;

import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.rules.helper.OperatorUtil;
import com.renmevel.rules.helper.RuleExpInterpreter;
import com.renmevel.rules.helper.RuleExpInterpreterImpl;
import com.renmevel.workflow.toolkit.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class ExpBiOperatorNode  extends ExpNode {

	private static final Logger LOG = Logger.getLogger(ExpBiOperatorNode.class);
	
	protected RuleExpInterpreter interpreter = new RuleExpInterpreterImpl();

	public ExpBiOperatorNode() {
		super();
		setType(ExpNode.EXPRESSION_TYPE_BINARY);
	}
	
	@Override
	public String toStringExpression() throws RuleExpressionException {
		if(this.getLeft()==null && (this.getRight() == null || this.getRight().isEmpty())) 
			return "";
		
		IOperator op = null;
		// A null operator makes getOperatorEnum throw NullPointerException, which is turned into a
		// RuleExpressionException naming this node's object id.
		try{
			op = this.getOperator().getOperatorEnum();
		}catch(NullPointerException e){
			throw new RuleExpressionException("Null Operator loaded error for the expression:" + this.getObjectId());
		}
		
		String syntaxType = this.getParamValueHolder().getSyntaxType();
		String lOperand = getNodeStringValue(this.getLeft(), false );
		
		List<String> rOperand = new ArrayList<String>();
		if (this.getRight() != null) {
			String str = null;
			for (ExpNode rnode : this.getRight()) {
				// The right node must share this holder before rendering, or the values it
				// registers would be lost from the expression's parameters.
				rnode.setParamValueHolder(this.getParamValueHolder());
				str = rnode.toStringExpression();
				if(rnode instanceof ExpSubSelectorNode){
					List<String> rList = new ArrayList<String>(2); 
					rList.add(str);
					
					rOperand.add(interpreter.toExpression(syntaxType, null, BiOperator.PARAMFORMAT, rList ));
				}else if( str.indexOf("$_$") >= 0 ){
					List<String> vals = Utility.parseStringByLinkToken(str);
					List<String> tempR = new ArrayList<String> ();
					if(vals != null && vals.size() >= 1 ){
						if(vals.get(0)!=null && vals.get(0).length() > 0 ){
							tempR.add(vals.get(0));
							rOperand.add(interpreter.toExpression(syntaxType, null, BiOperator.PARAMFORMAT, tempR ));
						}
						if(vals.size() > 1 && vals.get(1)!=null && vals.get(1).length() > 0  ){
							tempR = new ArrayList<String>();
							tempR.add(vals.get(1));
							rOperand.add(interpreter.toExpression(syntaxType, null, BiOperator.PARAMFORMAT, tempR ));
						}
						tempR = null;
					}					
					
					
				}else 
					rOperand.add(getNodeStringValue(rnode, true));
			}
		}
		
		return interpreter.toExpression(lOperand, op, rOperand, this.getOperator() );
	}
	
	/**
	 * Unlike toStringExpression, this looks the operator up by name through BiOperator, renders
	 * the left node directly without getNodeStringValue, merges each right node's own non-empty
	 * holder into this one, and formats linked parts with TimeOperator.TIMEFORMAT. The operator
	 * and the left node must be non-null.
	 */
	public String toSqlString() throws RuleExpressionException{
		IOperator op = BiOperator.getOperator(this.getOperator().getName());
		String lOperand = this.getLeft().toStringExpression();
		String syntaxType = this.getParamValueHolder().getSyntaxType();
		
		List<String> rOperand = new ArrayList<String>();
		if (this.getRight() != null) {
			String str = null;
			for (ExpNode rnode : this.getRight()) {
				
				if(!rnode.getParamValueHolder().isEmptyMap()){
					this.getParamValueHolder().addValueHolder(rnode.getParamValueHolder());
				}
				
				str = rnode.toStringExpression();
				
				if( str.indexOf("$_$") >= 0 ){
					List<String> vals = Utility.parseStringByLinkToken(str);
					List<String> tempR =  new ArrayList<String> (2) ;
					if(vals != null && vals.size() >= 1 ){
						if(vals.get(0)!=null && vals.get(0).length() > 0 ){
							tempR.add(vals.get(0));
							rOperand.add(interpreter.toExpression(syntaxType, null, TimeOperator.TIMEFORMAT, tempR ));
						}
						if(vals.size() > 1 && vals.get(1)!=null && vals.get(1).length() > 0  ){
							tempR = new ArrayList<String>();
							tempR.add(vals.get(1));
							rOperand.add(interpreter.toExpression(syntaxType, null, TimeOperator.TIMEFORMAT, tempR ));
						}
						tempR = null;
					}					
					
					
				}else 
					rOperand.add(rnode.toStringExpression());
			}
		}
		
		return interpreter.toExpression(lOperand, op, rOperand, this.getOperator() );
		
		
	}
	
	/**
	 * For a right-hand value node, if the interpreter's pattern for the operator contains "like"
	 * in any case, the value stored under the node's key is removed from the holder and returned
	 * as is, so it is inlined rather than sent as a parameter. Attribute and formula nodes come
	 * back unformatted, and the other cases are wrapped with PARAMFORMAT.
	 */
	protected  String getNodeStringValue(ExpNode node, boolean isRight) throws RuleExpressionException {
		
		String type = this.getOperator().getType();
		IOperator op = OperatorUtil.getOperator(this.getOperator().getName());
		// Match case is on only when the flag is exactly 'T'; any other character, lowercase 't'
		// included, means case-insensitive.
		boolean matchCase = ('T' == this.getOperator().getMatchCase() );
		
		String syntaxType = this.getParamValueHolder().getSyntaxType();
		
		
		node.setParamValueHolder(this.getParamValueHolder());
		
		if (node instanceof ExpValueNode) {
			ExpValueNode valNode = (ExpValueNode) node;
			if(isRight){
			       String pattern = interpreter.getPattern(this.getParamValueHolder().getSyntaxType(), op);
			       if(pattern.toLowerCase().indexOf("like") >= 0 ) {   
			    	   String key = valNode.toStringExpression();
			    	   DataType dtType = DataType.getDataTypeByName(valNode.getExpressionValue().getType());
			    	   String value = (String)valNode.getParamValueHolder().getValue(key, dtType);
			    	   // Removing the entry stops the inlined value from also being passed as a
			    	   // parameter.
			    	   valNode.getParamValueHolder().removeValue(key, dtType);
			    	   
			    	   return value;
			       }
    
				if(type.equals(OperatorType.TEXT.name()) && ! matchCase ){
			    	   
					String key = valNode.toStringExpression();
					DataType dtType = DataType.getDataTypeByName(valNode.getExpressionValue().getType());
					String value = (String)valNode.getParamValueHolder().getValue(key, dtType);
					// The value stored under the key is overwritten with its upper-case form, so a
					// stored "abc" becomes "ABC". It must be a non-null String.
					valNode.getParamValueHolder().addValue(key, value.toUpperCase(), dtType);
			}
				
			}else{
				if(!node.getParamValueHolder().isEmptyMap()){
					this.getParamValueHolder().addValueHolder(node.getParamValueHolder());
				}
				 String str =  node.toStringExpression();
				 
				if( str.indexOf("$_$") >= 0 ){
					return interpreter.format(syntaxType, TimeOperator.TIMEFORMAT, str);
				}
			}

		}else if(node instanceof ExpAttributeNode || node instanceof FormulaAttributeNode  ){
			return node.toStringExpression();
		}
		
		return interpreter.format(syntaxType, BiOperator.PARAMFORMAT, node.toStringExpression() );
		
	}


	/**
	 * Returns null whenever the left operand is a formula attribute, and the left node must
	 * otherwise be non-null. Linked right values are split into plain parts with no formatting.
	 */
	@Override
	public String toLanguageString() {
		
		ExpNode left = this.getLeft();
		if(left instanceof FormulaAttributeNode )
			return null;
		
		List<String> rOperand = new ArrayList<String>();
		
		String lOperand = left.toLanguageString();

		if (this.getRight() != null && this.getRight().size() > 0) {
			String str = null;
			for (ExpNode rnode : this.getRight()) {
				str = rnode.toLanguageString();
				
				if( str != null && str.indexOf("$_$") >= 0 ){
					List<String> vals = Utility.parseStringByLinkToken(str);
					if(vals != null && vals.size() >= 1 ){
						if(vals.get(0)!=null && vals.get(0).length() > 0 ){
							rOperand.add(vals.get(0));
						}
						if(vals.size() > 1 && vals.get(1)!=null && vals.get(1).length() > 0  ){
							rOperand.add(vals.get(1));
						}

					}					
					
					
				}else 
					rOperand.add(str);
			}
		}
		
		return interpreter.toLanaguageExpression(lOperand, this.getOperator(), rOperand );
	}
	
	/**
	 * Shares the operator object, copies the order index and deep-copies each non-null child under
	 * the new parent. setChildren sends index 0 to the left and the rest to the right. Any
	 * exception is logged and null is returned.
	 */
	@Override
	public ExpNode copy() {
		
		try {
			ExpBiOperatorNode newNode = new ExpBiOperatorNode();
			newNode.setOperator(this.getOperator());
			newNode.setOrderIndex(this.getOrderIndex());
			
			Set<ExpNode> temp = new TreeSet<ExpNode>();
			newNode.setChildren(null);
			if(this.getChildren() != null && !this.getChildren().isEmpty()){
				for(ExpNode element : this.getChildren() ){
					if(element == null)
						continue;
					ExpNode newElement = element.copy();
					newElement.setParentNode(newNode);
					temp.add(newElement);
				}
				newNode.setChildren(temp);
			}
			
			return newNode;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		
		return null;
	}

}
