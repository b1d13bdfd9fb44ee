/*
 * Contract for a fixed set of user-defined fields, each with a getter and setter: four Date
 * fields, four BigDecimal fields, four Long fields and ten String fields. isUDFEnabled reports
 * whether these fields are enabled.
 */
package com.renmevel.domain;

import java.math.BigDecimal;
import java.util.Date;

public interface UDF {
    public boolean isUDFEnabled();

    public Date getDateField1();

    public void setDateField1(Date dateField1);

    public Date getDateField2();

    public void setDateField2(Date dateField2);

    public Date getDateField3();

    public void setDateField3(Date dateField3);

    public Date getDateField4();

    public void setDateField4(Date dateField4);

    /**
     * The float fields are typed as BigDecimal, not float, so values keep an exact decimal scale.
     */
    public BigDecimal getFloatField1();

    public void setFloatField1(BigDecimal floatField1);

    public BigDecimal getFloatField2();

    public void setFloatField2(BigDecimal floatField2);

    public BigDecimal getFloatField3();

    public void setFloatField3(BigDecimal floatField3);

    public BigDecimal getFloatField4();

    public void setFloatField4(BigDecimal floatField4);

    /**
     * The integer fields use the boxed Long type, so an unset field can hold null.
     */
    public Long getIntegerField1();

    public void setIntegerField1(Long integerField1);

    public Long getIntegerField2();

    public void setIntegerField2(Long integerField2);

    public Long getIntegerField3();

    public void setIntegerField3(Long integerField3);

    public Long getIntegerField4();

    public void setIntegerField4(Long integerField4);

    /**
     * There are ten text fields, compared with four of each other kind.
     */
    public String getTextField1();

    public void setTextField1(String textField1);

    public String getTextField2();

    public void setTextField2(String textField2);

    public String getTextField3();

    public void setTextField3(String textField3);

    public String getTextField4();

    public void setTextField4(String textField4);

    public String getTextField5();

    public void setTextField5(String textField5);

    public String getTextField6();

    public void setTextField6(String textField6);

    public String getTextField7();

    public void setTextField7(String textField7);

    public String getTextField8();

    public void setTextField8(String textField8);

    public String getTextField9();

    public void setTextField9(String textField9);

    public String getTextField10();

    public void setTextField10(String textField10);
}
