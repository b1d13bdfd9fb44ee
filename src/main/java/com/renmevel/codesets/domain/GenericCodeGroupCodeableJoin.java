/*
 * Generic join between one codeable of type C and one code group of type G, kept with the base
 * join's untyped accessors.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;

public class GenericCodeGroupCodeableJoin<C extends Codeable, G extends CodeGroup> extends CodeGroupCodeableJoin
{
    private C code = null;
    private G codeGroup = null;

    public Codeable getCodeable()
    {
        return code;
    }

    public void setCodeable( Codeable code ){
        // Because of type erasure, this cast checks nothing at runtime; a wrongly typed value
        // fails only later, when a caller reads it as C.
        this.code = (C) code;
    }

    public CodeGroup getCodeGroup()
    {
        return codeGroup;
    }

    public void setCodeGroup( CodeGroup codeGroup){
        this.codeGroup = (G) codeGroup;
    }
}
