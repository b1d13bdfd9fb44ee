package com.renmevel.budget.spread;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.GlobalDimensionManager;

/**
 * Note: Exportable and Persitable Stuff is initialized by setDepartment(),
 * setAccountCode() and setAccountCodeGroup()
 *
 */
public class AnotherGLAccountSpread extends Historical {

	private DepartmentCode department; //transient cache
	private DepartmentCodeGroup departmentCodeGroup; //transient cache
	//follow the old pattern of having a hidden id as well(provide accessors)
    private Long departmentId;
    private Long departmentCodeGroupId;
    private Long accountCodeId;
    private Long accountGroupId;
	
    /**
	 * For Hibernate
	 */
	private Long getAccountCodeId() {
		return accountCodeId;
	}

	/**
	 * For Hibernate
	 */
	private void setAccountCodeId(Long accountCodeId) {
		this.accountCodeId = accountCodeId;
	}

	/**
	 * For Hibernate
	 */
	private Long getAccountGroupId() {
		return accountGroupId;
	}

	/**
	 * For Hibernate
	 */
	private void setAccountGroupId(Long accountGroupId) {
		this.accountGroupId = accountGroupId;
	}

	/**
	 * For Hibernate
	 */
	AnotherGLAccountSpread() {}
	
	public AnotherGLAccountSpread(AbstractDataItem referenceItem, MeasureUnit gran) {
		// This always uses MONTH and ignores the gran argument.
		super(referenceItem, MeasureUnit.MONTH);
		
		setDepartment(referenceItem.getDepartment());
		// Throws NullPointerException if the reference item has no ACCOUNT entry.
		initializeFieldsForPersistence(referenceItem.getMap().get(DimensionsEnum.ACCOUNT));
		setAnother((Budget)referenceItem.getMap().get(DimensionsEnum.FINANCIAL_SET));
	}
	
	public AnotherGLAccountSpread(FinancialSet finSet, DimensionInterface dept, 
            							DimensionInterface glAccount, Budget aBudget, MeasureUnit gran){
		super(aBudget, gran);
		setDepartment(dept);
		initializeFieldsForPersistence(glAccount);
		setAnother((Budget)finSet);
	}
	
	public AnotherGLAccountSpread(AbstractDataItem referenceItem, DimensionInterface dept, DimensionInterface account) {
		super(referenceItem, MeasureUnit.MONTH);
		
		setDepartment(dept);
		initializeFieldsForPersistence(account);
		setAnother((Budget)referenceItem.getMap().get(DimensionsEnum.FINANCIAL_SET));
	}

	@Override
	public Spread getType() {
		return Spread.ANOTHER_GL_ACCOUNT;
	}
	
	@Override
	public String getSDLKey() {
		// Throws NullPointerException when neither an account code id nor a group id is set.
		return getAccountDimensionValue().getShortLabel();
	}

	//avoiding AccountCodeGroup transient object for hibernate
	public DimensionInterface getAccountDimensionValue(){
		if(getAccountCode() != null){
			return getAccountCode();
		} else if(getAccountCodeGroup() != null){
			return getAccountCodeGroup();
		}
		
		return null;
	}
	
	/**
	 * Hibernate compatible way
	 */
	public DepartmentCode getDepartmentCode() {
		// When the transient cache is empty, which is the state after loading by Hibernate, the
		// code is looked up from its stored id.
		if(department == null)
			return GlobalDimensionManager.loadById(getDepartmentId(), DepartmentCode.class);
		
		return department;
	}

	public void setDepartmentCode(DepartmentCode departmentCode) {
		this.department = departmentCode;
		// Setting null clears the cache but keeps the old departmentId, so getDepartmentCode can
		// still return the earlier code by id.
		if(departmentCode != null)
			departmentId = departmentCode.getObjectId();
	}
	
	/**
	 * Hibernate compatible way
	 */
	public AccountCodeGroup getAccountCodeGroup() {
		return GlobalDimensionManager.loadById(getAccountGroupId(), AccountCodeGroup.class);
	}

	/**
	 * Hibernate compatible way
	 */
	public DimensionInterface getDepartment() {
		// Prefers a single department code over a group. setDepartment clears the code id when a
		// group is set, so a department that moved from code to group resolves to the group.
		if(getDepartmentCode() != null)
			return getDepartmentCode();
		
		return getDepartmentCodeGroup();
	}
    /**
     * Hibernate compatible way
     */
	public DepartmentCodeGroup getDepartmentCodeGroup() {
		if(departmentCodeGroup == null)
			return GlobalDimensionManager.loadById(getDepartmentCodeGroupId(), DepartmentCodeGroup.class);
		
		return departmentCodeGroup;
	}

	public void setDepartmentCodeGroup(DepartmentCodeGroup departmentCodeGroup) {
		this.departmentCodeGroup = departmentCodeGroup;
		if(departmentCodeGroup != null)
			departmentCodeGroupId = departmentCodeGroup.getObjectId();
	}

	public void setDepartment(DimensionInterface dept){
		// Groups are told apart by isGroup, not by type, and a null argument goes to the code
		// branch.
		if(dept!=null && dept.isGroup()){
			this.setDepartmentCodeGroup((DepartmentCodeGroup)dept);
			this.setDepartmentCode(null);
			this.departmentId = null;
		}else{
			this.setDepartmentCode((DepartmentCode)dept);
			this.setDepartmentCodeGroup(null);
		}
	}
	
	/**
     * Different from getters and setters for persistence since
     * getters return actual objects
     */
    public void setAccountCodeGroup(AccountCodeGroup accountCodeGroup) {
  		// Sets the group id and clears accountCodeId, so only the group remains.
  		if(accountCodeGroup != null) {
  			accountGroupId = accountCodeGroup.getObjectId();
  			accountCodeId = null;
  		}
  	}
    
    /**
     * Different from getters and setters for persistence since
     * getters return actual objects
     */
    public DimensionInterface getAccount() {
  		// Prefers the group, while getAccountDimensionValue prefers the code. They disagree when
  		// both ids are set.
  		return null != getAccountCodeGroup() ? getAccountCodeGroup() : getAccountCode();
  	}

	/**
	 * Hibernate compatible way
	 */
	public AccountCode getAccountCode() {
		return GlobalDimensionManager.loadById(getAccountCodeId(), AccountCode.class);
	}

	/**
	 * Hibernate compatible way
	 */
	public void setAccountCode(AccountCode accountCode) {
		if(accountCode != null) {
			accountCodeId = accountCode.getObjectId();
			accountGroupId = null;
		}
	}
	
	/**
	 * Keeps exactly one of the two account ids set. A null account throws NullPointerException.
	 */
	private void initializeFieldsForPersistence(DimensionInterface account) {
		if(!account.isGroup()){
			accountCodeId = ((AccountCode)account).getObjectId();
			accountGroupId = null;
		} else {
			accountGroupId = ((AccountCodeGroup)account).getObjectId();
			accountCodeId = null;
		}
	}

	/**
	 * Hibernate compatible
	 */
	private Long getDepartmentId() {
		return departmentId;
	}

	/**
	 * Hibernate compatible
	 */
	private void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * Hibernate compatible
	 */
	private Long getDepartmentCodeGroupId() {
		return departmentCodeGroupId;
	}

	/**
	 * Hibernate compatible
	 */
	private void setDepartmentCodeGroupId(Long departmentCodeGroupId) {
		this.departmentCodeGroupId = departmentCodeGroupId;
	}

}
