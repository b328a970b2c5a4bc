/*
 * Implements the ksoap2 KvmSerializable property protocol by reflection. Each subclass instance
 * collects its own fields that carry SoapSerializable when it is constructed, and sorts them by
 * the annotation value. It then serves index-based reads, writes and names from that ordered list.
 * The index ksoap2 passes is a position in sourceField, so getPropertyCount sets the valid range
 * for every other call.
 */
package org.fenvomex.iot.android.ksoap2.serialzab;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public abstract class SoapSerializableBase implements KvmSerializable{
	/***
	 * 需要序列化的属性数组，要求：请加 {@link SoapSerializable}注释
	 */
	protected ArrayList<Field> sourceField =  new ArrayList<Field>();
	public SoapSerializableBase() {
		super();
		loadSourceField();
	}
	private void loadSourceField() {
		// getDeclaredFields returns only the fields of the runtime class itself, so annotated
		// fields declared in a superclass are not collected.
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(SoapSerializable.class)) {
				sourceField.add(field);
			}
		}
		//按注释的排序顺序排列
		Collections.sort(sourceField, new Comparator<Field>() {
			@Override
			public int compare(Field o1, Field o2) {
				Integer int1 = o1.getAnnotation(SoapSerializable.class).value();
				Integer int2 = o2.getAnnotation(SoapSerializable.class).value();
				return Integer.valueOf(int1).compareTo(int2);
			}
		});
		System.out.println(sourceField);
	}
	@Override
	public Object getProperty(int index) {
		// An index outside 0..getPropertyCount()-1 throws IndexOutOfBoundsException from the list,
		// and this method does not catch it.
		Field field = sourceField.get(index);
		try {
			field.setAccessible(true);
			return field.get(this);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return sourceField.size();
	}

	@Override
	public void getPropertyInfo(int i, Hashtable hb, PropertyInfo pinfo) {
		// Only name and type are filled in. The Hashtable argument is ignored.
		pinfo.name = sourceField.get(i).getName();
		pinfo.type = sourceField.get(i).getType();
	}
	@Override
	public void setProperty(int i, Object value) {
		// Failures are printed and swallowed, which leaves the field unchanged.
		try {
				sourceField.get(i).setAccessible(true);
				sourceField.get(i).set(this, value);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
