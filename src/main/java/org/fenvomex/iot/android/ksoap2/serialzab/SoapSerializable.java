/*
 * Marks a field for reflective SOAP serialization, where value() gives the field's sort position,
 * read at runtime by SoapSerializableBase.
 */
package org.fenvomex.iot.android.ksoap2.serialzab;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SoapSerializable { 
	int value();
}
