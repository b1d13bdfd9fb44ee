/*
 * Marks documentation records for reimbursement service-line items with the SERVICE_REIMBURSE
 * type, the same type the item and its values report.
 */
package com.renmevel.budget.serviceline.domain;

public class ReimbursementJustification extends AbstractServiceLineDataItemDocumentation {

    public ReimbursementJustification() {
        super();
    }

    @Override
    public ServiceLineDataType getServiceLineDataType() {
        return ServiceLineDataType.SERVICE_REIMBURSE;
    }

}
