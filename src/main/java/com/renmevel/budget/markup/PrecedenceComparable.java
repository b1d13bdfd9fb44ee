package com.renmevel.budget.markup;

import com.renmevel.domain.DimensionInterface;

public interface PrecedenceComparable {
	public MarkupPrecendence getPrecedence();
	public DimensionInterface getDepartment();
	public DimensionInterface getSubCode();
	public static class Helper{
	/**
	 * True when candidate should replace existing. A null existing always loses; a null candidate
	 * throws. Differing precedences compare by ordinal, e.g. DEPARTMENT_SUBCODE (0) beats
	 * DEPARTMENT_GROUP_SUBGROUP (3).
	 */
	public static boolean isCandidateHigherPrecedence(PrecedenceComparable existing, PrecedenceComparable candidate){
		if(existing == null){
			return true;
		} else if(existing.getPrecedence().equals(candidate.getPrecedence())){
			return isCandidateMoreSpecificDimensionally(existing, candidate);
		} else{
			return existing.getPrecedence().ordinal() > candidate.getPrecedence().ordinal();
		}
}


   // does a recursive descent comparison. Since we know these
	// elements are of the same precedence (which denotes a certain level of
	// generalization) we just need to descend from the existing element to see
	// whether the candidate meets it or lies below it
   private static boolean isCandidateMoreSpecificDimensionally(PrecedenceComparable existing, PrecedenceComparable candidate){
	   
	   DimensionInterface existingCode = existing.getSubCode();
	   DimensionInterface candidateCode = candidate.getSubCode();
	   
	   // Sub codes are compared first; departments only decide when the sub codes are equal.
	   if(existingCode.equals(candidateCode)){
		   // check departments
		   return checkCodes(existing.getDepartment(), candidate.getDepartment());
	   } else{
		   return checkCodes(existingCode, candidateCode);
	   }
   }
   
   /**
    * True when cand equals exist or lies anywhere below it in the immediate-children tree; a cycle
    * in that tree would recurse without end.
    */
   private static boolean checkCodes(DimensionInterface exist, DimensionInterface cand){
	   if(exist.equals(cand)){
		   return true;
	   } else{
		   for(DimensionInterface child : exist.getImmediateChildren()){
			   if(checkCodes(child, cand)){
				   return true;
			   }
		   }
		   return false;
	   }
   }

}
}
