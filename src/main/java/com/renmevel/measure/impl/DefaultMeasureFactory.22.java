package com.renmevel.measure.impl;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import com.renmevel.report.ReportSubType;
import com.renmevel.report.ReportType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultMeasureFactory implements MeasureFactory {

  // Measures removed from numeric-only reports
  private static final Measure[] TEXT_MEASURES =
      {
          DefaultMeasureFactory.BUD_GL_JUSTIFICATIONS,
          DefaultMeasureFactory.BUD_HOURS_JUSTIFICATIONS
      };

  private static final Measure[] WORKSHEET_ONLY_MEASURES = {DefaultMeasureFactory.BUD_STAT_TOTAL};

  private static final Measure[] REVENUE_ONLY_MEASURES =
      {
          DefaultMeasureFactory.BUD_REV_PRICE_CHANGE_AMOUNT,
          DefaultMeasureFactory.BUD_REV_PRICE_CHANGE_PERCENT
      };

  private static final Measure[] NON_WAGE_ONLY_MEASURES =
      {
          DefaultMeasureFactory.BUD_GL_INFLATION_AMOUNT,
          DefaultMeasureFactory.BUD_GL_INFLATION_PERCENT
      };

  private static final Measure[] ERS_FTE_MEASURES =
          new Measure[0];

  private static final Measure[] ERS_SALARY_MEASURES =
          new Measure[0];

  private static final Measure[] ACCOUNT_MEASURES =
      {
          DefaultMeasureFactory.ACCT_CODE,
          DefaultMeasureFactory.ACCT_DESC,
          DefaultMeasureFactory.ACCT_COL_LABEL,
          DefaultMeasureFactory.ACCT_TYPE,
          DefaultMeasureFactory.ACCT_CATG
      };

  private static final Measure[] ACCT_CS_MEASURES =
      {
          DefaultMeasureFactory.CS_ACCT_CODE,
          DefaultMeasureFactory.CS_ACCT_DESC,
          DefaultMeasureFactory.CS_ACCT_COL_LABEL,
          DefaultMeasureFactory.ACCT_TYPE,
          DefaultMeasureFactory.ACCT_CATG
      };

  private static final Measure[] STATISTIC_MEASURES =
      {
          DefaultMeasureFactory.CS_STAT_CODE,
          DefaultMeasureFactory.CS_STAT_DESC,
          DefaultMeasureFactory.CS_STAT_COL_LABEL,
          DefaultMeasureFactory.CS_STAT_PAT_TYPE,
      };

  private static final Measure[] STAT_CS_MEASURES =
      {
          DefaultMeasureFactory.CS_STAT_CODE,
          DefaultMeasureFactory.CS_STAT_DESC,
          DefaultMeasureFactory.CS_STAT_COL_LABEL,
          DefaultMeasureFactory.CS_STAT_PAT_TYPE,
      };

  private static final Measure[] BUD_STAT_MO_DB_MEASURES = {DefaultMeasureFactory.BUD_STAT_TOTAL_DB};

  private static final Measure[] BUD_SERVICELINE_REIMBURSEMENT_MEASURES =
      {
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_TOTAL,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_VARIANCE,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_PCT_VARIANCE,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_ENCOUNTERS,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_GROSS_REVENUE,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_RATE_ENCOUNTER,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_PERCENT_CHARGE,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_REVENUE_ENCOUNTER,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_DEDUCTIONS,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_DEDUCTION_ENCOUNTER,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_JUSTIFICATIONS_ICON
      };

  private static final Measure[] BUD_SVC_LN_ENC_RPT_MEASURES =
  {
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_JUSTIF,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REV,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REV_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REIMB,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REIMB_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REIMB_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REIMB_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REIMB_PCT_CHARGES,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_DEDUCTIONS,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_DED_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_FIXED,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_FIXED_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_VARIABLE,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_VARIABLE_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_TOTAL,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_TOTAL_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_TOTAL_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_TOTAL_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_NET_MARGIN,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_NET_MARGIN_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_NET_MARGIN_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_NET_MARGIN_PCT_VAR
  };
  
  private static final Measure[] BUD_SVC_LN_CHG_RPT_MEASURES =
  {
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_REV,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_REV_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_REV_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_REV_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COUNT,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COUNT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COUNT_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_JUSTIF,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_FIXED,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_VARIABLE,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_FIXED_PER_UNIT,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_VARIABLE_PER_UNIT,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_TOTAL_PER_UNIT,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_TOTAL,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_TOTAL_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_PRICE,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_PER_ENC_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_PER_ENC_PCT_VAR
  };

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Measure> getAllMeasures() {
    List<Measure> msrs = new ArrayList<Measure>();
    msrs.addAll(Arrays.asList(ALL_MSRS));
    return msrs;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Measure getMeasureByCode(String mCode) {
    List<Measure> msrs = getAllMeasures();
    Measure retMeasure = null;
    for (Measure measure : msrs) {
      if (measure.getCode().equals(mCode)) {
        retMeasure = measure;
        break;
      }
    }
    return retMeasure;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Measure> getDomainAreaMeasures(@SuppressWarnings("squid:S1172") String area) {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Measure> getMeasureByReportType(ReportType type, List<ReportSubType> subTypes) {
    List<Measure> retList = new ArrayList<Measure>();
    switch (type) {
      case ERS_GENERAL_LEDGER:
        retList.addAll(Arrays.asList(ERS_GL_MEASURES));
        break;
      case BUD_GENERAL_LEDGER:
        retList.addAll(Arrays.asList(BUD_GL_MEASURES));
        break;
      case ERS_VOLUME:
        retList.addAll(Arrays.asList(ERS_STAT_MEASURES));
        break;
      case BUD_VOLUME:
        retList.addAll(Arrays.asList(BUD_STAT_MEASURES));
        break;
      case ERS_STAFFING:
        retList.addAll(Arrays.asList(ERS_HOURS_MEASURES));
        retList.addAll(Arrays.asList(ERS_FTE_MEASURES));
        retList.addAll(Arrays.asList(ERS_SALARY_MEASURES));
        break;
      case BUD_STAFFING:
        retList.addAll(Arrays.asList(BUD_HOURS_MEASURES));
        retList.addAll(Arrays.asList(BUD_FTE_MEASURES));
        break;
      case BUD_SALARY:
        retList.addAll(Arrays.asList(BUD_SALARIES_MEASURES));
        break;
      case BUD_GL_REVENUE:
        retList.addAll(Arrays.asList(BUD_GL_MEASURES));
        break;
      case JOURNAL_ENTRY_DETAIL:
        retList.addAll(Arrays.asList(JOURNAL_DETAIL_MEASURES));
        break;
      case ACCOUNTS_PAYABLE:
        retList.addAll(Arrays.asList(ACCOUNTS_PAYABLE_MEASURES));
        break;
      case KEY_INDICATORS:
        retList.addAll(Arrays.asList(KI_MEASURES));
        break;
      case ENTITY:
        retList.addAll(Arrays.asList(ENTITY_MEASURES));
        break;
      case DEPARTMENT:
        retList.addAll(Arrays.asList(DEPARTMENT_MEASURES));
        break;
      case DEPARTMENT_CS:
        retList.addAll(Arrays.asList(DEPARTMENT_CS_MEASURES));
        break;
      case ACCOUNT:
        retList.addAll(Arrays.asList(ACCOUNT_MEASURES));
        break;
      case ACCOUNT_CS:
        retList.addAll(Arrays.asList(ACCT_CS_MEASURES));
        break;
      case STATISTIC:
        retList.addAll(Arrays.asList(STATISTIC_MEASURES));
        break;
      case STATISTIC_CS:
        retList.addAll(Arrays.asList(STAT_CS_MEASURES));
        break;
      case JOB_CODE:
        retList.addAll(Arrays.asList(JOB_CODE_MEASURES));
        break;
      case JOB_CODE_CS:
        retList.addAll(Arrays.asList(JOB_CODE_CS_MEASURES));
        break;
      case PAY_TYPE:
        retList.addAll(Arrays.asList(PAY_TYPE_MEASURES));
        break;
      case PAY_TYPE_CS:
        retList.addAll(Arrays.asList(PAY_TYPE_CS_MEASURES));
        break;
      case BUD_GENERAL_LEDGER_DB:
        retList.addAll(Arrays.asList(BUD_GL_DB_MEASURES));
        break;
      case BUD_STATISTIC_DB:
        retList.addAll(Arrays.asList(BUD_STAT_DB_MEASURES));
        break;
      case BUD_STAFFING_DB:
        retList.addAll(Arrays.asList(BUD_STAFFING_DB_MEASURES));
        break;
      case BUD_REVENUE_DB:
        retList.addAll(Arrays.asList(BUD_REV_DB_MEASURES));
        break;
      case BUD_GENERAL_LEDGER_MO_DB:
        retList.addAll(Arrays.asList(BUD_GL_MO_DB_MEASURES));
        break;
      case BUD_STATISTIC_MO_DB:
        retList.addAll(Arrays.asList(BUD_STAT_MO_DB_MEASURES));
        break;
      case BUD_STAFFING_MO_DB:
        retList.addAll(Arrays.asList(BUD_STAFFING_MO_DB_MEASURES));
        break;
      case BUD_REVENUE_MO_DB:
        retList.addAll(Arrays.asList(BUD_REV_MO_DB_MEASURES));
        break;
      case BUD_ENCOUNTER_VOLUME:
        retList.addAll(Arrays.asList(BUD_SERVICELINE_ENCOUNTER_MEASURES));
        break;
      case BUD_SVC_LINE_ENCOUNTER:
        retList.addAll(Arrays.asList(BUD_SVC_LN_ENC_RPT_MEASURES));
        break;
      case BUD_SVC_LINE_CHARGE:
        retList.addAll(Arrays.asList(BUD_SVC_LN_CHG_RPT_MEASURES));
        break;  
      case BUD_CHARGE_VOLUME:
        retList.addAll(Arrays.asList(BUD_SERVICELINE_CHARGE_VOL_MEASURES));
        break;
      case BUD_REIMBURSEMENT:
        retList.addAll(Arrays.asList(BUD_SERVICELINE_REIMBURSEMENT_MEASURES));
        break;
      case BUD_EMPLOYEE_HOURS:
        retList.addAll(Arrays.asList(BUD_EMP_HOURS_MEASURES));
        break;
      case BUD_EMPLOYEE_SALARY:
        retList.addAll(Arrays.asList(BUD_EMP_SALARIES_MEASURES));
        break;
      case ERS_STF_EMPLOYEE:
        retList.addAll(Arrays.asList(BUD_EMP_RPT_MEASURES));
        break;
      default:
        retList = getAllMeasures();
        break;
    }
    return filterMeasureListBySubType(retList, subTypes);
  }

  private List<Measure> filterMeasureListBySubType(List<Measure> measures, List<ReportSubType> subTypes) {
    if (subTypes != null && !subTypes.isEmpty()) {
      for (ReportSubType subType : subTypes) {
        switch (subType) {
          case WRITEABLE_DATA_SET:
            for (Measure relativeMeasure : RELATIVE_DATA_SET_MEASURES) {
              measures.remove(relativeMeasure);
            }
            break;
          case RELATIVE_DATA_SET:
            for (Measure writeableMeasure : WRITEABLE_DATA_SET_MEASURES) {
              measures.remove(writeableMeasure);
            }
            break;
          case NUMERIC_ONLY:
            for (Measure textMeasure : TEXT_MEASURES) {
              measures.remove(textMeasure);
            }
            break;
          case WORKSHEET:
            for (Measure reportMeasure : REPORT_ONLY_MEASURES) {
              measures.remove(reportMeasure);
            }
            break;
          case REPORT:
            for (Measure worksheetMeasure : WORKSHEET_ONLY_MEASURES) {
              measures.remove(worksheetMeasure);
            }
            break;
          case NON_WAGE:
            for (Measure revenueMeasure : REVENUE_ONLY_MEASURES) {
              measures.remove(revenueMeasure);
            }
            break;
          case REVENUE:
            for (Measure nonWageMeasure : NON_WAGE_ONLY_MEASURES) {
              measures.remove(nonWageMeasure);
            }
            break;
          default:
            break;
        }
      }
      return measures;
    } else {
      return measures;
    }
  }
}
