package edu.cmu.aura.service.xml;

import java.util.HashMap;

/**
 * Maps Java class names to the type names written into the XML, and type names back to classes.
 * Where several classes share a type name, the name maps back to the first class registered.
 */
public class TypeRegistry {

    protected HashMap typeNames = new HashMap();    // class name to type name
    protected HashMap classNames = new HashMap();   // type name to class name

    public void addTypeMapping(String className, String typeName) {
        typeNames.put(className, typeName);
        if (!classNames.containsKey(typeName)) {
            classNames.put(typeName, className);
        }
    }

    /**
     * Returns null for a class that has no mapping.
     */
    public String getTypeName(String className) {
        return (String)typeNames.get(className);
    }

    /**
     * Returns null for a type name that has no mapping.
     */
    public String getClassName(String typeName) {
        return (String)classNames.get(typeName);
    }
}
