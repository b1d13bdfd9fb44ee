package com.renmevel.util;

import com.renmevel.domain.Displayable;

import java.util.Iterator;

import org.apache.commons.lang.enums.ValuedEnum;

public class ValueCodeNameEnum extends ValuedEnum implements Displayable {

    private String code;

    /**
     * The name is passed to ValuedEnum as its enum name, so two instances of one subclass may not
     * share a name.
     */
    protected ValueCodeNameEnum( int aValue, String aCode,String aName) {
        super( aName, aValue );
        this.code = aCode;
    }
    
    /**
     * Returns the code of this enumeration.
     */
    public String getCode() {
        return code;
    }
    
    /**
     * Looks up an enumeration by its code.
     * 
     * @param aCode the code of the enumeration.
     * @param c a class that extends ValueCodeNameEnum.
     * @return the matching enumeration, or null if none has the code.
     */
    @SuppressWarnings("unchecked")
    public static ValueCodeNameEnum getEnumForCode( String aCode, Class c ) {
        // Returns the first match in iteration order; a null aCode returns null, but an instance
        // whose code is null throws NullPointerException.
        for ( Iterator enums = ValueCodeNameEnum.iterator( c ); enums.hasNext(); ) {
            ValueCodeNameEnum en = (ValueCodeNameEnum) enums.next();
            if ( en.getCode().equals( aCode ) ) return en;
        }
        return null;
    }

    public String getLabel(){
        return getName();
    }
    public String getShortLabel(){
        return DisplayUtils.truncate( getLabel() );
    }
}
