/*
 * Loads a panel's metadata attributes through HQL run inside HibernateTemplate callbacks, and
 * turns chart metadata into a ChartParameters value. Most queries run on a session opened with
 * getNewSession, which the callbacks use from the enclosing scope, so that session's lifetime is
 * managed here rather than by the template. setDefaultSimpleMetaData is the main entry point for
 * panel metadata: it sets the simple attributes first, and then the dimension joins and dimension
 * rotations, depending on the panel type. The two chart methods each query CHARTPARAMETER
 * metadata, filter it through the shared MetaDataAttributeHelper, and hand the result to
 * getChartParameterInstance.
 */
package com.renmevel.bcpp.dao.hibernate;

import com.renmevel.bcpp.dao.PanelSelectionDAO;
import com.renmevel.bcpp.domain.ChartMetaDataAttribute;
import com.renmevel.bcpp.domain.ChartParameters;
import com.renmevel.bcpp.domain.DimensionMetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataType;
import com.renmevel.bcpp.domain.Panel;
import com.renmevel.bcpp.domain.PanelDimensionJoin;
import com.renmevel.bcpp.domain.PanelTypes;
import com.renmevel.bcpp.domain.SimpleMetaDataAttribute;
import com.renmevel.bcpp.domain.SimpleValue;
import com.renmevel.dao.AbstractHibernateDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * The DAO inherits session and template access from AbstractHibernateDao and builds every query
 * itself in HQL, naming its entities directly.
 */
public class PanelSelectionDAOImpl extends AbstractHibernateDao implements
		PanelSelectionDAO {

	private static final Logger LOG = Logger.getLogger(PanelSelectionDAOImpl.class.getName());
	
	/**
	 * Named parameter shared by the query string and the setLong call in setPanelDimensions, so
	 * the two always match.
	 */
	private static final String PANEL_ID = "panelId";

	/**
	 * Created lazily by getMetaDataHelper and used by both chart methods; setDefaultSimpleMetaData
	 * builds its own instance instead.
	 */
	private MetaDataAttributeHelper metaDataHelper;
	

	public MetaDataAttributeHelper getMetaDataHelper() {
		if(metaDataHelper==null){
			metaDataHelper = new MetaDataAttributeHelper();
		}
		return metaDataHelper;
	}

	/**
	 * Fetches the PanelDimensionJoin rows whose joined panel has the panel's objectId, with the
	 * panel join-fetched, and stores them on the panel. The query runs on the caller's session,
	 * not on the callback's argument, so that session must still be open.
	 */
	private void setPanelDimensions(final Panel panel, final Session session) {

		List<PanelDimensionJoin> panelDimensionJoins = 
			(List<PanelDimensionJoin>)getHibernateTemplate()
				.executeFind(new HibernateCallback(){

					@Override
					public Object doInHibernate(Session longSession) throws HibernateException, SQLException {
						Long panelId = panel.getObjectId();
						StringBuffer sb = new StringBuffer();
						sb.append(" from PanelDimensionJoin pdj join fetch pdj.panel p where p.objectId = :"+PANEL_ID);

						Query query = session.createQuery(sb.toString());
						query.setLong(PANEL_ID, panelId);
						return query.list();
					}

		});

		panel.setPanelDimensionJoins(panelDimensionJoins);
	}

	/**
	 * Filters by the full book, chapter, page, stack and panel join path and metadata type 5; the
	 * result is set as the panel's dimension metadata, and every id must be non-null because
	 * setLong takes a primitive long.
	 */
	public void setPanelDimensionRotations(final Long bookId, final Long bookChapterJoinId,
			final Long chapterPageJoinId, final Long pageStackJoinId, final Long stackPanelJoinId,
				final Panel panel){
		// The callback's parameter is also called session and shadows this one, so the query runs
		// on the template-supplied session and this one is only opened and closed.
		Session session = super.getNewSession();
		try{
			panel.setDimensionMetaDataAttributes((List<DimensionMetaDataAttribute>)getHibernateTemplate()
				.executeFind(new HibernateCallback(){
				
				@Override
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					StringBuffer sb = new StringBuffer();
					sb.append(" from MetaDataAttribute mda join fetch mda.simpleValues join fetch  mda.metadataName mdt where mda.bookId = :bookId");
					sb.append(" and mda.bookChapterJoinId = :bookChapterJoinId and mda.chapterPageJoinId = :chapterPageJoinId");
					sb.append(" and mda.pageStackJoinId = :pageStackJoinId and mda.stackPanelJoinId = :stackPanelJoinId");
					sb.append(" and mda.metadataTypeId = :metadataName");
					Query query = session.createQuery(sb.toString());
					query.setLong("bookId", bookId);
					//Need to test for all these not to be null
					query.setLong("bookChapterJoinId", bookChapterJoinId);
					query.setLong("chapterPageJoinId", chapterPageJoinId);
					query.setLong("pageStackJoinId", pageStackJoinId);
					query.setLong("stackPanelJoinId", stackPanelJoinId);
					query.setLong("metadataName", MetaDataType.MetaType.DIMENSION.getId());	
					return query.list();
				}
			}));
		}finally{
			session.close();
		}
		
	}
	/**
	 * Like setPanelDimensionRotations, but matches dimension metadata by panelId alone. The query
	 * uses the caller's session and does not close it, so the caller owns that session's lifetime.
	 */
	public void setDefaultPanelDimensionRotations(final Long panelId,
				final Panel panel, final Session session) {

		panel.setDimensionMetaDataAttributes((List<DimensionMetaDataAttribute>)getHibernateTemplate()
			.executeFind(new HibernateCallback(){

				@Override
				public Object doInHibernate(Session longSession) throws HibernateException, SQLException {
					
					StringBuffer sb = new StringBuffer();
					sb.append(" from MetaDataAttribute mda join fetch mda.simpleValues join fetch  mda.metadataName mdt where mda.panelId = :panelId");
					sb.append(" and mda.metadataTypeId = :metadataName");

					Query query = session.createQuery(sb.toString());
					query.setLong("panelId", panelId);
					query.setLong("metadataName", MetaDataType.MetaType.DIMENSION.getId());
					
					return query.list();
				}

		}));
	}

	/**
	 * Opens one session that both setPanelDimensions and setDefaultPanelDimensionRotations reuse,
	 * then closes it in the finally after all three loads. The panel id must be non-null, because
	 * setLong unboxes it.
	 */
	@Override
	public void setDefaultSimpleMetaData(final Long panelId, final Panel panel) {
		Session session = super.getNewSession();
		try{

			List<MetaDataAttribute> attributes = (List<MetaDataAttribute>)getHibernateTemplate()
				.executeFind(new HibernateCallback(){

					@Override
					public Object doInHibernate(Session longSession) throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from MetaDataAttribute mda join fetch mda.simpleValues join fetch  mda.metadataName where mda.panelId = :panelId");

						Query query = session.createQuery(sb.toString());
						query.setLong("panelId", panelId);
						return query.list();
					}

			});

			// The query returns every metadata type for the panel, so only SimpleMetaDataAttribute
			// instances are kept before filtering.
			Iterator<MetaDataAttribute> iter = attributes.iterator();
			List<SimpleMetaDataAttribute> simpleMDA = new ArrayList<SimpleMetaDataAttribute>();
			while(iter.hasNext()){
				MetaDataAttribute nextAttr = iter.next();
				if(nextAttr instanceof SimpleMetaDataAttribute)
					simpleMDA.add((SimpleMetaDataAttribute)nextAttr);
			}
			MetaDataAttributeHelper metaDataAttrHelper = new MetaDataAttributeHelper();
			List<SimpleMetaDataAttribute> filteredList = 
				metaDataAttrHelper.getMetaData(simpleMDA, 1L);

			panel.setSimpleMetaDataAttributes(filteredList);
			// getPanelTypeId must be non-null here. A REPORT panel gets both dimension joins and
			// rotations, a WORKSHEET panel gets rotations only, and any other type keeps just the
			// simple metadata set above.
			if(panel.getPanelTypeId().longValue()==PanelTypes.REPORT.getId() || panel.getPanelTypeId().longValue()==PanelTypes.WORKSHEET.getId()){
				
				if(panel.getPanelTypeId().longValue()==PanelTypes.REPORT.getId())
					setPanelDimensions(panel, session);
				setDefaultPanelDimensionRotations(panelId, panel, session);				
			}

		}finally{
			session.close();
		}
	}

	/**
	 * Opens a session for the query and closes it inside the callback's finally once the result
	 * list has been read. Every id must be non-null, because setLong takes a primitive long.
	 */
	@Override
	public ChartParameters getChartParameters(final Long userId, final Long bookId,
			final Long bookChapterJoinId, final Long chapterPageJoinId, final Long pageStackJoinId,
			final Long stackPanelJoinId) {
		Session session = super.getNewSession();
		List<ChartMetaDataAttribute> attributes = 
			(List<ChartMetaDataAttribute>)getHibernateTemplate()
				.executeFind(new HibernateCallback(){

					@Override
					public Object doInHibernate(Session longSession) throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from MetaDataAttribute mda join fetch mda.simpleValues join fetch  mda.metadataName mdt where mda.bookId = :bookId");
						sb.append(" and mda.bookChapterJoinId = :bookChapterJoinId and mda.chapterPageJoinId = :chapterPageJoinId");
						sb.append(" and mda.pageStackJoinId = :pageStackJoinId and mda.stackPanelJoinId = :stackPanelJoinId");
						sb.append(" and mda.metadataTypeId = :metadataName");
						try{
							Query query = session.createQuery(sb.toString());
							query.setLong("bookId", bookId);
							//Need to test for all these not to be null
							query.setLong("bookChapterJoinId", bookChapterJoinId);
							query.setLong("chapterPageJoinId", chapterPageJoinId);
							query.setLong("pageStackJoinId", pageStackJoinId);
							query.setLong("stackPanelJoinId", stackPanelJoinId);
							query.setLong("metadataName", MetaDataType.MetaType.CHARTPARAMETER.getId());

							return query.list();
						}finally{
							session.close();
						}
					}

		});

		// The raw result is narrowed by the helper before mapping, so only the attributes it
		// returns reach getChartParameterInstance.
		attributes = getMetaDataHelper().getChartMetaData(attributes, 1L);

		return getChartParameterInstance(attributes);
	}

	/**
	 * Maps each attribute onto one of twenty chart settings and returns null only for a null list.
	 * An empty list yields a ChartParameters whose fields are all null, and any setting with no
	 * matching attribute stays null.
	 */
	private ChartParameters getChartParameterInstance(
			List<ChartMetaDataAttribute> attributes) {

		if(attributes==null)
			return null;

		Iterator<ChartMetaDataAttribute> iter = attributes.iterator();
		Long graphTypeId = null;
		Long graphSubTypeId = null;
		Long graphStyleId = null;
		String appearenceFileName = null;
		String elementName = null;
		Long seriesInRows = null;
		String imageType = null;
		Long fontSzCatgScale = null;
		Long fontSzValueScale = null;
		Long fontSzOtherDimTextb = null;
		Long fontSzSeriesLegend = null;
		Long fontSzDataLabels = null;
		Long dataLabelMaxLen = null;
		Long legendCols = null;
		Long numAbbreviation = null;
		Long fontAutosize = null;
		Long maxLenCat = null;
		Long maxLenLegend = null;
		Long maxLenOther = null;
		Long maxLenValue = null;
		
		// If two attributes carry the same kind of value, the later one in list order overwrites
		// the earlier.
		while(iter.hasNext()){
			MetaDataAttribute chartAttr = iter.next();
			// Only the first simple value is read. This relies on each attribute having at least
			// one value, which the inner join fetch on simpleValues in both chart queries gives.
			SimpleValue[] values = chartAttr.getSimpleValues().toArray(new SimpleValue[0]);
			SimpleValue aVal = values[0];
			// Checks are tried in this order and the first flag that matches wins, so a value that
			// reports more than one kind sets only the earliest field. A value matching none is
			// ignored.
			if(aVal.isAppearenceFile()){
				appearenceFileName = aVal.getValue();
			}else if(aVal.isGraphElementName()){
				elementName = aVal.getValue();
			}else if(aVal.isGraphStyleId()){
				graphStyleId = aVal.getLongValue();
			}else if(aVal.isGraphSubTypeId()){
				graphSubTypeId = aVal.getLongValue();
			}else if(aVal.isGraphTypeId()){
				graphTypeId = aVal.getLongValue();
			}else if(aVal.isImageType()){
				imageType = aVal.getValue();
			}else if(aVal.isSeriesInRows()){
				seriesInRows = aVal.getLongValue();
			}else if(aVal.isFontSzCatgScale()){
				fontSzCatgScale = aVal.getLongValue();
			}else if(aVal.isFontSzValueScale()){
				fontSzValueScale = aVal.getLongValue();
			}else if(aVal.isFontSzOtherDimTextb()){
				fontSzOtherDimTextb = aVal.getLongValue();
			}else if(aVal.isFontSzSeriesLegend()){
				fontSzSeriesLegend = aVal.getLongValue();
			}else if(aVal.isFontSzDataLabels()){
				fontSzDataLabels = aVal.getLongValue();
			}else if(aVal.isDataLabelMaxLen()){
				dataLabelMaxLen = aVal.getLongValue();
			}else if(aVal.isLegendCols()){
				legendCols = aVal.getLongValue();
			}else if(aVal.isNumAbbreviation()){
				numAbbreviation = aVal.getLongValue();
			}else if(aVal.isFontAutosize()){
				fontAutosize = aVal.getLongValue();
			}else if(aVal.isMaxLenCat()){
				maxLenCat = aVal.getLongValue();
			}else if(aVal.isMaxLenLegend()){
				maxLenLegend = aVal.getLongValue();
			}else if(aVal.isMaxLenOther()){
				maxLenOther = aVal.getLongValue();
			}else if(aVal.isMaxLenValue()){
				maxLenValue = aVal.getLongValue();
			}

		}
		
		// Arguments follow the constructor's order, not the declaration order above: imageType
		// comes fourth, ahead of seriesInRows and appearenceFileName.
		return new ChartParameters(graphTypeId, graphSubTypeId, graphStyleId,
					imageType, seriesInRows, appearenceFileName, elementName,
					fontSzCatgScale, fontSzValueScale, fontSzOtherDimTextb, fontSzSeriesLegend,
					fontSzDataLabels, dataLabelMaxLen, legendCols, numAbbreviation, fontAutosize,
					maxLenCat, maxLenLegend, maxLenOther, maxLenValue);
	}

	/**
	 * Same flow as getChartParameters, but matches chart metadata by panelId alone. The session
	 * opened here is closed inside the callback after the list is read.
	 */
	@Override
	public ChartParameters getDefaultChartParameters(final Long panelId) {
		Session session = super.getNewSession();
		List<ChartMetaDataAttribute> attributes = (List<ChartMetaDataAttribute>)getHibernateTemplate()
			.executeFind(new HibernateCallback(){

				@Override
				public Object doInHibernate(Session longSession) throws HibernateException, SQLException {
					StringBuffer sb = new StringBuffer();
					sb.append(" from MetaDataAttribute mda join fetch mda.simpleValues join fetch  mda.metadataName mdt where mda.panelId = :panelId");
					sb.append(" and mda.metadataTypeId = :metadataName");
					try{

						Query query = session.createQuery(sb.toString());
						query.setLong("panelId", panelId);
						query.setLong("metadataName", MetaDataType.MetaType.CHARTPARAMETER.getId());
						return query.list();
					}finally{
						session.close();
					}
				}

		});

		attributes = getMetaDataHelper().getChartMetaData(attributes, 1L);

		return getChartParameterInstance(attributes);
	}

	/**
	 * Any caller of getDomainClass gets UnsupportedOperationException, so code relying on a domain
	 * class cannot be used with this DAO.
	 */
	@Override
	public Class getDomainClass() {
		throw new UnsupportedOperationException();
	}
}
