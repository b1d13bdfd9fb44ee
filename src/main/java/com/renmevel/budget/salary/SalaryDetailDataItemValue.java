/*
 * Holds one period's salary total for a salary detail line, with job code and pay type added to
 * the inherited key and dimension map. The total is kept both as a Double and as a money quantity,
 * and setTotal(Double) rebuilds the quantity on every write so the two stay in step. Job code and
 * pay type are reloaded from their stored ids when the objects are null. The granularity defaults
 * to the month id.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Map;

public class SalaryDetailDataItemValue extends AbstractDataItemValue {


        
        private SalaryDetailDataItem salaryDetailDataItem;

        private JobCode jobCode;
        
        private PayType payType;
        
        private Double totalSalary;
        
        private AbstractQuantity totalSalaryQuantity;
        
        private Integer timeGranularity = MeasureUnit.MONTH.getId();
        
        private Long jobCodeId;
        
        private Long payTypeId;
 
        private Long getPayTypeId() {
		return payTypeId;
	}

	private void setPayTypeId(Long payTypeId) {
		this.payTypeId = payTypeId;
	}

		private Long getJobCodeId() {
			return jobCodeId;
		}

		private void setJobCodeId(Long jobCodeId) {
			this.jobCodeId = jobCodeId;
		}

		@Override
        public String getKey() {
            return super.getKey() + ":" + getKeyFromBaseObject(getJobCode()) + ":" +  
            getKeyFromBaseObject(getPayType());
        }
                
        @Override
        public Map<DimensionsEnum, DimensionInterface> getMap(){
            retMap = super.getMap();
            retMap.put(DimensionsEnum.JOB_CODE, getJobCode());
            retMap.put(DimensionsEnum.PAY_TYPE, getPayType());
            return retMap;
	}

		public SalaryDetailDataItem getSalaryDetailDataItem() {
                return salaryDetailDataItem;
        }

        public void setSalaryDetailDataItem(SalaryDetailDataItem salaryDetailDataItem) {
                this.salaryDetailDataItem = salaryDetailDataItem;
        }

        @Override
        public DomainType getType() {
                return DomainType.SALARY;
        }
        
        /**
         * Loads the job code by id on first access when only the id is known.
         */
        public JobCode getJobCode() {
			if (jobCode == null) {
				jobCode = GlobalDimensionManager.loadById(getJobCodeId(), JobCode.class);
				return jobCode;
			}
			return jobCode;
		}
			
        /**
         * The argument must be non-null, because its id is read at once.
         */
        public void setJobCode(JobCode jobCode) {
			this.jobCode = jobCode;
			jobCodeId = jobCode.getObjectId();
		}
        
        public PayType getPayType() {
			if (payType == null) {
				payType = GlobalDimensionManager.loadById(getPayTypeId(), PayType.class);
				return payType;
			}
			return payType;
		}
				
		public void setPayType(PayType payType) {
			this.payType = payType;
			payTypeId = payType.getObjectId();
		}
		
		private Double getTotalSalary() {
			return totalSalary;
		}

		private void setTotalSalary(Double totalSalary) {
			setTotal(totalSalary);
		}
		
		private Integer getTimeGranularity() {
			return timeGranularity;
		}

		private void setTimeGranularity(Integer timeGranularity) {
			this.timeGranularity = timeGranularity;
		}
		
		public AbstractQuantity getTotal() {
			return totalSalaryQuantity;
		}

		/**
		 * A null argument, or a quantity holding no value, is stored as a null Double; any other
		 * value is stored through its doubleValue.
		 */
		public void setTotal(AbstractQuantity val) {
			if (val == null || val.isNull()) {
				setTotal((Double)null);
			} else {
				setTotal(Double.valueOf(val.doubleValue()));
			}
		}
		
		/**
		 * Marks the row dirty on every call, even when the value is unchanged, and rebuilds the
		 * quantity that getTotal returns.
		 */
		public void setTotal(Double val) {
			totalSalary = val;
			setDirty(true);
			final Double retVal = totalSalary == null ? null : totalSalary.doubleValue();
			totalSalaryQuantity = MoneyQuantity.create(retVal, 8);
		}
		
        public MeasureUnit getTimeIncrement() {
            return MeasureUnit.getById(getTimeGranularity());
        }

        public void setTimeIncrement(MeasureUnit measureUnit) {
            setTimeGranularity(measureUnit.getId());
        }

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		throw new UnsupportedOperationException();
	}
}
