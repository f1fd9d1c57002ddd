package com.hihonor.serialization.tlv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 集合、数组的的TLV字段描述
 *
 */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TlvSubField {
    /**
     * TlvField
     *
     * @return TlvField
     */
    TlvField value();
}
