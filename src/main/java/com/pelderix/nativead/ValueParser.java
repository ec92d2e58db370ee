/*
 * Turns text into typed values by a type name and resolves type names to Class objects. loadClass
 * checks a fixed map of short names before falling back to Class.forName. parseValue switches on
 * those short names and on fully qualified ones, and returns boxed values.
 */
package com.pelderix.nativead;

import android.util.Log;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class ValueParser {
    // Short type names that are resolved without Class.forName
    private static final Map<String, Class<?>> primitiveTypes = new HashMap<>();
    static {
        primitiveTypes.put("string",String.class);

        primitiveTypes.put("boolean",boolean.class);
        primitiveTypes.put("Boolean",Boolean.class);

        primitiveTypes.put("byte",byte.class);
        primitiveTypes.put("Byte",Byte.class);

        primitiveTypes.put("char",char.class);
        primitiveTypes.put("Character",Character.class);

        primitiveTypes.put("short",short.class);
        primitiveTypes.put("Short",Short.class);

        primitiveTypes.put("int",int.class);
        primitiveTypes.put("Integer",Integer.class);

        primitiveTypes.put("long",long.class);
        primitiveTypes.put("Long",Long.class);

        primitiveTypes.put("double",double.class);
        primitiveTypes.put("Double",Double.class);

        primitiveTypes.put("float",float.class);
        primitiveTypes.put("Float",Float.class);

		primitiveTypes.put("BigDecimal",java.math.BigDecimal.class);
		primitiveTypes.put("BigInteger",java.math.BigInteger.class);
    }

    /**
     * The map is checked first because Class.forName cannot load primitive names like "int". Any
     * other name must be fully qualified, such as "java.util.Date", or ClassNotFoundException is
     * thrown.
     */
    public static Class<?> loadClass(String nt) throws ClassNotFoundException {
        Class<?> cls = primitiveTypes.get(nt);
        if(cls==null) {
            cls = Class.forName(nt);
        }
        return cls;
    }

    /**
     * A null v returns null before the switch runs. With a non-null v, a null type makes the
     * switch throw NullPointerException. The numeric cases throw NumberFormatException on bad
     * text, such as "12a" for int.
     */
    public static Object parseValue( String type, String v ) {
                if(v==null){
                    return null;} else{
                switch (type){

                    case "string":
                    case "java.lang.String":
                        return v;

                    case "boolean":
                    case "java.lang.Boolean":
                    case "Boolean":
                        // parseBoolean never throws: it gives true only for "true" in any letter
                        // case, so "yes" gives false.
                        Boolean b = Boolean.parseBoolean(v);
                        return b;

                    case "byte":
                    case "java.lang.Byte":
                    case "Byte":
                        // Values outside -128..127 throw, so "300" fails here even though it
                        // parses as an int.
                        return Byte.parseByte(v);

                    case "char":
                    case "java.lang.Character":
                    case "Character":
                        // Empty text gives a null Character rather than an exception, and longer
                        // text keeps only its first character: "abc" gives 'a'.
                        Character c = v.length()==0  ? null : v.charAt(0) ;
                        return c;

                    case "short":
                    case "java.lang.Short":
                    case "Short":
                        return Short.parseShort(v);
                    case "int":
                    case "java.lang.Integer":
                    case "Integer":
                        return Integer.parseInt(v);
                    case "long":
                    case "java.lang.Long":
                    case "Long":
                        Long l = Long.parseLong(v);
                        return l;
                    case "double":
                    case "java.lang.Double":
                    case "Double":
                        return Double.parseDouble(v);

                    case "float":
                    case "java.lang.Float":
                    case "Float":
                        return Float.parseFloat(v);

                    case "java.lang.BigDecimal":
                    case "java.math.BigDecimal":
                    case "BigDecimal":
                        // Keeps the decimal text exactly, so "0.10" keeps scale 2, unlike the
                        // double case.
                        BigDecimal book = new BigDecimal(v);
                        return book;

                    case "java.lang.BigInteger":
                    case "java.math.BigInteger":
                    case "BigInteger":
                        return new BigInteger(v);

                    default:
                        // An unknown type such as "java.util.Date" also returns null, so callers
                        // cannot tell it apart from null input.
                        Log.d("wv","unknown type "+type);
                        return null;
                }
                }

    }

}
