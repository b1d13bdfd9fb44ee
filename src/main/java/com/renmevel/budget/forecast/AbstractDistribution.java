/*
 * Base for distribution forecast methods whose forecast method values are read as percentages.
 * Each instance tracks its item's parent, the distribution parent reached through Parentable, the
 * siblings under that parent that use the same method type, and a cache of those siblings'
 * percentages keyed by their key dimension. setParent and getDistParent build the parent, siblings
 * and cache in that order. getSiblingEntryByTime previews a sibling by applying its cached
 * percentages to a cloned sample item, and merge writes the cache back to every sibling and
 * redistributes them before taking the copy's percentages.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.Parentable;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.helper.ForecastHelperImpl;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.SimpleDimensionMap;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.util.SpringBeanLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This base-class encapsulates forecast methods which use the {@link ForecastMethodValue} information as
 * distribution percentages.
 */
public abstract class AbstractDistribution extends AbstractForecastMethod implements DistributionForecastMethod
{

    /**
     * Rebuilt from the forecast method values on every getPercentages call.
     */
    private AbstractPercentage[] distWeight;


    /**
     * Percentages of every sibling except this one, keyed by the sibling's key-dimension value.
     */
    protected Map<DimensionInterface, AbstractPercentage[]> siblingCache = new HashMap<DimensionInterface, AbstractPercentage[]>();

    /**
     * Insertion-ordered set, so siblings keep the children's order and duplicates are dropped.
     */
    protected Set<AbstractDataItem> siblings = new LinkedHashSet<AbstractDataItem>();

    /**
     * Direct access to the distParent, bypass the getDistParent method.
     */
    protected AbstractDataItem distParent;


    /**
     * Scratch item cloned once from the parent and reused by every sibling preview.
     */
    private AbstractDataItem sampleDataItem;


    protected transient ForecastHelper itemLookerUpper = new ForecastHelperImpl();


    private BudgetProcess budgetProcess;


    /**
     * Construct an AbstractDistribution from a MeasureUnit.
     */
    public AbstractDistribution(final MeasureUnit granualarity)
    {
        super(granualarity);
    }

    /**
     * Construct an AbstractDistribution from the percentage weight array and a granularity.
     */
    public AbstractDistribution(final AbstractPercentage[] weight, MeasureUnit granualarity)
    {
        super(granualarity);
        setPercentages(weight);
    }

    public AbstractDistribution(final AbstractPercentage[] weight, final AbstractDataItem parent,
            final MeasureUnit granualarity)
    {
        super(granualarity);
        setPercentages(weight);
        setParent(parent);
    }


    /**
     * Get the backing view for the given granularity.
     * 
     * @param granularity
     */
    @Override
    public abstract ForecastEntryView getBackingView(final MeasureUnit granularity);

    public abstract DimensionsEnum getKeyDimensionsEnum();


    /**
     * Either missing piece triggers a full setParent, which also rebuilds siblings and cache,
     * before the values are recalculated.
     */
    public final void distribute(AbstractDataItem adi)
    {
        // Initialize the parent and siblings when they are not known yet.
        if (getParent() == null || distParent == null)
        {
            setParent(adi);
        }

        recalcForecastMethodValues(adi);
    }

    /**
     * Sets the parent for the distribution and initializes its siblings.
     */
    @Override
    public void setParent(AbstractDataItem parent)
    {
        // distParent is set only for Parentable items; for others the existing siblings and cache
        // stay as they were.
        super.setParent(parent);
        if (parent instanceof Parentable)
        {
            distParent = (AbstractDataItem) ((Parentable) parent).getParent();
            initSiblings();
            // Passing false keeps an already filled cache instead of rebuilding it.
            initSiblingCache(false);
        }
    }

    /**
     * Get the parent dimension that contains sibling entities.
     * 
     * @param keyDimension The Dimension of the entry using this AbstractDistribution as its forecast method.
     */
    public abstract DimensionInterface getDistParentDimension(DimensionInterface keyDimension);

    /**
     * Get the percentages used by the distribution.
     * 
     * @return AbstractPercentage[] with one entry per forecast method value.
     */
    @Override
    public AbstractPercentage[] getPercentages()
    {
        // One percentage per forecast method value, in iteration order; no values throws
        // IllegalStateException.
        distWeight = new AbstractPercentage[getForecastMethodValues().size()];
        if (distWeight.length == 0)
            throw new IllegalStateException("Must have percentages with Distribution Forecast Method");
        int idx = 0;
        for (ForecastMethodValue ppv : getForecastMethodValues())
        {
            distWeight[idx++] = ppv.getValueAsPercentage();
        }
        return distWeight;
    }

    /**
     * Set the percentage weight for the distribution.
     * 
     * @param distWeight Must have at least one entry per forecast method value.
     */
    public void setPercentages(AbstractPercentage[] distWeight)
    {
        // Values are filled in order, so a shorter array throws ArrayIndexOutOfBoundsException and
        // extra entries are ignored; three values with four weights use the first three.
        this.distWeight = distWeight;
        int idx = 0;
        for (ForecastMethodValue ppv : getForecastMethodValues())
        {
            ppv.setValueAsPercentage(distWeight[idx++]);
        }
    }

    public Map<DimensionInterface, AbstractPercentage[]> getSiblingCache()
    {
        return siblingCache;
    }

    public void updateSiblingCache(DimensionInterface keyDim, AbstractPercentage[] percents)
    {
        // Only dimensions of this method's key type may be cached.
        if (keyDim.getDimensionsEnum() != getKeyDimensionsEnum())
        {
            throw new IllegalArgumentException("Can't update for " + keyDim.getKey());
        }
        siblingCache.put(keyDim, percents);
    }

    public List<AbstractDataItem> getSiblings()
    {
        // Returns a copy so callers cannot change the sibling set.
        return new ArrayList<AbstractDataItem>(siblings);
    }

    @Override
    public Object clone()
    {
        AbstractDistribution retObj = (AbstractDistribution) super.clone();
        // Populate all of the siblings
        initSiblings();
        // Passing true rebuilds the cache even when it already holds entries.
        initSiblingCache(true);
        retObj.reset();
        return retObj;
    }

    @Override
    public void merge(Detachable copy)
    {
        super.merge(copy);
        // Siblings receive their cached percentages and are redistributed before this method takes
        // the copy's percentages.
        mergSiblingCache();
        setPercentages(((AbstractDistribution) copy).getPercentages());
    }

    public DimensionInterface getKeyDimension()
    {
        if (getParent() != null)
        {
            // The key dimension is the parent's value for getKeyDimensionsEnum; without a parent
            // it is null.
            return getParent().getMap().get(getKeyDimensionsEnum());
        }
        else
        {
            return null;
        }
    }

    public AbstractDataItem getDistParent()
    {
        // Lazy form of the setup in setParent; the lookup in fetchDistParent runs only when
        // Parentable returned no parent.
        if (distParent == null && getParent() instanceof Parentable)
        {
            distParent = (AbstractDataItem) ((Parentable) getParent()).getParent();
            fetchDistParent();
            initSiblings();
            initSiblingCache(false);
        }
        return distParent;
    }

    /**
     * Computes the entry view of a sibling from its cached percentages.
     * 
     * @return The ForecastEntryView
     */
    public ForecastEntryView getSiblingEntryByTime(DimensionInterface siblingDim, MeasureUnit granularity,
            AbstractDataItem sampleDataItem)
    {
        AbstractPercentage[] siblingPercents = getSiblingCache().get(siblingDim);
        if (siblingPercents == null)
        {
            // A sibling with no cached percentages previews as a zero money view.
            return EntryViewUtil.buildMoneyZeroView(granularity);

        }
        // The sample's method must be an AbstractDistribution; its percentages are overwritten on
        // every call, so each preview replaces the last.
        AbstractDistribution absDist = (AbstractDistribution) sampleDataItem.getForecastMethod();
        absDist.setPercentages(siblingPercents);
        absDist.apply(sampleDataItem);
        return sampleDataItem.getEntryByTime(granularity);
    }

    public AbstractDataItem getSampleDataItem()
    {
        if (sampleDataItem == null)
        {
            sampleDataItem = (AbstractDataItem) getParent().clone();
        }
        return sampleDataItem;

    }

    public BudgetProcess getBudgetProcess()
    {
        return budgetProcess;
    }

    public void setBudgetProcess(BudgetProcess budgetProcess)
    {
        this.budgetProcess = budgetProcess;
    }

    /**
     * Looks up the distribution parent when it is not set yet.
     */
    private AbstractDataItem fetchDistParent()
    {
        if (distParent == null)
        {
            // Copies the parent's dimensions and swaps in the key dimension's parent, so the
            // lookup finds the item one level up; missing or aggregate results throw.
            SimpleDimensionMap srcDims = new SimpleDimensionMap(getParent());
            DimensionInterface distParentDim = getDistParentDimension(getKeyDimension());
            srcDims.setDimension(distParentDim);
            distParent = (AbstractDataItem) itemLookerUpper.lookupSource(srcDims);
            if (distParent == null || distParent instanceof AggregateGroupDataItem)
                throw new UnsupportedOperationException("Can't find distribution parent.");
        }
        return distParent;
    }

    /**
     * Collects the children of the distribution parent that use the same forecast method type.
     */
    private void initSiblings()
    {
        // The set is always rebuilt from scratch.
        if (!this.siblings.isEmpty())
        {
            this.siblings.clear();
        }

        if (this.getDistParent() != null && this.getDistParent() instanceof Parentable)
        {
            List children = ((Parentable) this.getDistParent()).getChildren();
            if (children != null)
            {
                for (Object obj : children)
                {
                    // A null child ends the scan, so only children before it become siblings.
                    if (obj == null)
                        return;
                    // Only children whose method has the same type as this one count as siblings.
                    if (((AbstractDataItem) obj).getForecastMethod() != null
                            && ((AbstractDataItem) obj).getForecastMethod().getType() == this.getType())
                    {
                        this.siblings.add((AbstractDataItem) obj);
                    }
                }
            }
        }
    }

    /**
     * Caches the percentages of every sibling other than this one.
     */
    private void initSiblingCache(boolean isReset)
    {
        // An existing cache is kept unless a reset is requested.
        if (!siblingCache.isEmpty() && !isReset)
        {
            return;
        }

        AbstractPercentage[] percents = null;
        for (AbstractDataItem item : this.siblings)
        {
            // This item's own key dimension is skipped so the cache holds only other siblings.
            if (this.getKeyDimension().equals((item.getMap().get(getKeyDimensionsEnum()))))
            {
                continue;
            }

            // Sized by this method's value count, assuming siblings have the same number of
            // values.
            percents = new AbstractPercentage[this.getForecastMethodValues().size()];
            int idx = 0;

            for (ForecastMethodValue ppv : ((AbstractForecastMethod) item.getForecastMethod())
                    .getForecastMethodValues())
            {
                percents[idx++] = ppv.getValueAsPercentage();
            }
            this.siblingCache.put(item.getMap().get(this.getKeyDimensionsEnum()), percents);
        }

    }

    /**
     * Writes the cached percentages back to the siblings and redistributes them.
     */
    private void mergSiblingCache()
    {
        AbstractPercentage[] percents = null;
        for (AbstractDataItem item : this.siblings)
        {
            // Skips this item, whose percentages come from the copy instead.
            if (this.getKeyDimension().equals((item.getMap().get(getKeyDimensionsEnum()))))
            {
                continue;
            }

            // Each sibling gets its cached percentages and redistributes itself with them.
            percents = siblingCache.get(item.getMap().get(this.getKeyDimensionsEnum()));
            ((AbstractDistribution) item.getForecastMethod()).setPercentages(percents);
            ((AbstractDistribution) item.getForecastMethod()).distribute(item);
        }
    }


    /**
     * Only the helper is refetched; siblings, cache and sample item are left unchanged.
     */
    protected void reset()
    {
        this.itemLookerUpper = (ForecastHelper) SpringBeanLocator.getBean("forecastHelper");
    }
}
