package com.renmevel.budget.helper;

import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.AnotherGLAccount;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.tracker.DependencyTracker;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.util.DimensionInterfaceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of a dependency tracking forecast helper that is capable of
 * interacting with the general ledger.
 *
 */
public class GLDependencyTrackingForecastHelper implements DependencyTrackingForecastHelper {
	
	/**
	 * Must be set through setPrimaryDAO before lookupSource, and must be a GLDataItemDAO for the
	 * paged query cast.
	 */
	protected FactDataDAO primaryDAO;
	/*
	 * Map that contains all of the possible descendent
	 * leaves ( leaves which have us as an ancestor )
	 * of any source item which is this helpers current responsibility.
	 * If a source expands out to more than one leaf in any dimension,
	 * then it will be handled at a department and account proxy level.
	 */
	protected Map<DimensionsEnum, List<DimensionInterface>> daoDimMap;
	protected DimensionMap dependent;
	protected DependencyTracker tracker;
	/**
	 * If set to true, then the source to dependent relationship we discover
	 * will be saved to the tracker.  If set to false, then our process will
	 * still run but none of the information we generate will be saved; it will
	 * be discarded.
	 */
	private boolean updateTracker = false;
	/**
	 * Rows fetched per page; a page shorter than this ends the paging loop.
	 */
	protected final static long PAGE_SIZE	= 1000;
	protected final static int MONTHS_IN_YEAR = 12;
	
	public GLDependencyTrackingForecastHelper(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap, DependencyTracker tracker){
		this.daoDimMap = daoDimMap;
		this.tracker = tracker;
	}
	
	@Override
	public DimensionMap lookupSource(DimensionMap srcDims){
		
		Map<DimensionsEnum, DimensionInterface> dimMap = srcDims.getMap();
		
		Entity entity		= (Entity)dimMap.get(DimensionsEnum.ENTITY);
		FinancialSet budget	= (FinancialSet)dimMap.get(DimensionsEnum.FINANCIAL_SET);
		DimensionInterface srcDepartment		= dimMap.get(DimensionsEnum.DEPARTMENT);
		DimensionInterface srcAccount			= dimMap.get(DimensionsEnum.ACCOUNT);
		
		//Allocate all variables in the scope of this method/loop
		boolean srcItemsRemaining	= false;
		int numberOfPagesProcessed	= 0;
		List<GLDataItem> dataItems;
		List<FinancialSet> srcFinSets;
		List<DimensionInterface> entityList;
		// Local map that shadows the daoDimMap field; it defines the query scope, while the field
		// defines this helper's responsibility.
		Map<DimensionsEnum, List<DimensionInterface>> daoDimMap = new HashMap<DimensionsEnum, List<DimensionInterface>>(3);
		AggregateGroupDataItem grpItem;
		
		srcItemsRemaining = true;
		
		srcFinSets = new ArrayList<FinancialSet>(1);
		srcFinSets.add(budget);
		entityList = new ArrayList<DimensionInterface>(1);
		entityList.add(entity);
		daoDimMap.put(DimensionsEnum.ENTITY, entityList);
		/*Search the department and account code hierarchy to find
		 * all levels which are within ( descending from ) our
		 * branch of the department and account hierarchy. Our dependent
		 * is contained in this space.
		 */
		daoDimMap.put(DimensionsEnum.DEPARTMENT, DimensionInterfaceUtil.extractAllLeaves(srcDepartment));
		daoDimMap.put(DimensionsEnum.ACCOUNT,	 DimensionInterfaceUtil.extractAllLeaves(srcAccount));
		
		// Collects the values of every item found under the source department and account, except
		// the dependent itself.
		grpItem = new AggregateGroupDataItem(entity, srcDepartment, budget, srcAccount);
		 
		while(srcItemsRemaining){
		
			// Offset grows by PAGE_SIZE per page: page 0 starts at 0, page 2 starts at 2000.
			dataItems = ((GLDataItemDAO)getPrimaryDAO()).getPagedGLHistoricalData(
					srcFinSets,
					daoDimMap,
					(numberOfPagesProcessed * PAGE_SIZE),
					PAGE_SIZE,
					MeasureUnit.MONTH,
					null,
					null);
	
			// A short page means the end of the data; an exact multiple of 1000 items costs one
			// extra, empty fetch.
			if(dataItems.size() < PAGE_SIZE){
				srcItemsRemaining = false;
			}
	
			for(GLDataItem item : dataItems){
				if(item.equals(dependent))
					continue;	//ignore ourself
				/*
				 * Keeps us from immediately evicting this data item from our session
				 * Unfortunately we must track this so that there is no chance that
				 * We save an item AFTER we've evicted it
				 * See below
				 *
				 */
				boolean reappliedSourceItem = false;
				if(item.getForecastMethod().getType() == Forecast.ANOTHER_GL_ACCOUNT){
					reappliedSourceItem = true;
					//Now that we know that it is another GL Account, reapply our logic
					/*
					 * Deceptively simple: we need for the source of this item to be reloaded
					 * so that we capture those modifications to dependents that may occur
					 * further up the stack.  In other words, forcing a reload will make it
					 * so that we go up further for our "lookupSource" and will capture new
					 * distances into the dependency tree rather than using that cached in tracker
					 * objects or persisted in the items in the database.  
					 * See call of "fm.reapply(item)"
					 */
					AnotherGLAccount fm = (AnotherGLAccount)item.getForecastMethod();
					fm.setItemLookerUpper(this);
					fm.setReloadSource(true);
					// Reapplying with reload set makes the nested method look its source up again
					// through this helper, recursing up the dependency chain.
					fm.reapply(item);
					/*reset status to indicate that source does not need to be loaded 
					 * as this handler will be reused for each iteration to follow
					 */
					fm.setSrcItem(null);	
					if(coordinateInCalculationList(item.getDimensionCoordinate())){
						updateTracker(Arrays.asList(item.getDimensionCoordinate()));
						//save state of not directly calculating this general ledger item
					} else{
						// Items outside this helper's scope are saved directly because their
						// values changed on reapply.
						getPrimaryDAO().saveOrUpdate(item, null);
					}
				}
				else if(coordinateInCalculationList(item.getDimensionCoordinate())){
					reappliedSourceItem = true;
					updateTracker(Arrays.asList(item.getDimensionCoordinate()));
				}
				
				grpItem.aggregateDataItemValues(item);
				/*Free memory to prevent pending updates to database,
				 * but only if it is safe to do so.  We only evict
				 * items if we don't change them.  When we change them,
				 * we want them to persist regardless of any call to evict
				 * prior to session commit
				 */
				if(!reappliedSourceItem){
					// Only unchanged items are evicted; evicting a modified item could drop its
					// pending save before the session commits.
					getPrimaryDAO().evict((FactItem)item);
				}
			}
			numberOfPagesProcessed++;
		}
	
		return grpItem;
	}
	
	@Override
	public DimensionMap lookupSource(final DimensionMap dims, final List<DimensionInterface> currentDims) {
		return this.lookupSource(dims);
	}
	
	/**
	 * Determines if the passed in coordinate is within the list of coordinates
	 * for which this helper instance takes responsibility.<br/><br/>
	 * Every dimension of the coordinate must be contained in the corresponding
	 * list of this helper's dimension map.
	 * @param coordinate - coordinate to be checked.
	 * @return true if every dimension of the coordinate is in the calculation list.
	 */
	protected boolean coordinateInCalculationList(DimensionInterface[] coordinate){
		
		for(int idx = 0; idx < coordinate.length; idx++){
			// Throws NullPointerException if the coordinate has a dimension missing from
			// daoDimMap.
			if(!this.daoDimMap.get(coordinate[idx].getDimensionsEnum()).contains(coordinate[idx])){
				return false;
			}
		}
		return true;
	}

	private void updateTracker(List<DimensionInterface> srcDims) {
		if(!updateTracker)
			return;
		
		// Links the source coordinates to the dependent set by setDependent; a null dependent is
		// passed through as is.
		tracker.associateSourceWithDependent(srcDims, dependent);
	}
	
	public FactDataDAO getPrimaryDAO() {
		return primaryDAO;
	}

	public void setPrimaryDAO(FactDataDAO primaryDAO) {
		this.primaryDAO = primaryDAO;
	}
	
	public Map<DimensionsEnum, List<DimensionInterface>> getDaoDimMap(){
		return this.daoDimMap;
	}
	
	public void setDaoDimMap(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap){
		this.daoDimMap = daoDimMap;
	}

	@Override
	public void setDependent(DimensionMap dependent) {
		this.dependent = dependent;
	}

	@Override
	public void setTrackerToUpdate(boolean update) {
		this.updateTracker = update;
	}
}
