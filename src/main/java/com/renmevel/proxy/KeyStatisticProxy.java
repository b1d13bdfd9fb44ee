/*
 * Wraps a key statistic as a DomainProxy plus a standard-or-custom flag that every constructor
 * requires and the setter can change. The flag selects which of two i18n label keys is looked up
 * for display, and the key is the bare code. The persistent-object constructor does not check the
 * object's type, unlike the account and book proxies.
 */
package com.renmevel.proxy;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.i18n.I18n;

/**
 * Key Statistic proxy.
 *
 * Knows whether the key statistic is standard or custom and gives
 * the matching label.
 */
public class KeyStatisticProxy extends DomainProxy {


    /**
     * These are message keys passed to I18n.getLabel, not display text.
     */
    private static final String STD = "common.standard";
    private static final String CUSTOM = "common.custom";

	private boolean standard;


	//----------------------------------------------------------------------------------------------------------------------
	public KeyStatisticProxy(final DimensionInterface persistentObeject, final boolean standard) {
		// The kind comes from the source object's dimension, so it need not be KEY_STATISTIC.
		super(persistentObeject);
        this.standard = standard;
	}

    //----------------------------------------------------------------------------------------------------------------------
    public KeyStatisticProxy(final boolean standard) {
        // The ProxyEnum-only superclass constructor also generates a unique key value; the id,
        // code and description stay null.
        super(ProxyEnum.KEY_STATISTIC);
        this.standard = standard;
    }


	//----------------------------------------------------------------------------------------------------------------------
	public KeyStatisticProxy(final ProxyEnum proxyEnum, final boolean standard) {
		super(proxyEnum);
        this.standard = standard;
	}

    //----------------------------------------------------------------------------------------------------------------------
	public KeyStatisticProxy(final Long objectId, final ProxyEnum proxyEnum, final boolean standard) {
		super(objectId, proxyEnum);
        this.standard = standard;
	}

	//----------------------------------------------------------------------------------------------------------------------
	public KeyStatisticProxy(final Long objectId, final ProxyEnum proxyEnum, final String code, final boolean standard) {
		super(objectId, proxyEnum, code);
        this.standard = standard;
	}

	//----------------------------------------------------------------------------------------------------------------------
	public KeyStatisticProxy(final Long objectId, final ProxyEnum proxyEnum, final String code, final String description, final boolean standard) {
		super(objectId, proxyEnum, code, description);
        this.standard = standard;
	}

    //----------------------------------------------------------------------------------------------------------------------
    public boolean isStandard() {
        return standard;
    }


    //----------------------------------------------------------------------------------------------------------------------
    public void setStandard(boolean standard) {
        this.standard = standard;
    }

    public String getStandardCustomLabel(){

        // A standard statistic gets the text for "common.standard", and any other gets the text
        // for "common.custom".
        return  isStandard() ? I18n.getLabel(STD):I18n.getLabel(CUSTOM);
    }


    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public String getKey() {
        // Ignores the code set, matching the bare-code rule DomainGroupProxy applies to key
        // statistics; a null code gives a null key.
        return getCode();
    }

}
