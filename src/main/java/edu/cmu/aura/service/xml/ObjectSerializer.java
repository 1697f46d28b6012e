package edu.cmu.aura.service.xml;

import edu.cmu.aura.service.ServiceException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Turns objects into XML and back. An object is an element named by its field (the root by
 * rootName, a list entry "item"), whose type attribute holds the registry's type name for its
 * class, or the plain class name where the registry has none. Strings and boxed primitives are
 * the element's text, lists their entries, other objects their fields as child elements named by
 * field. A null is an element with null="true". Every ServiceException travels as the type of
 * ServiceException with its code and message; any other exception with its message only. The
 * text is plain ASCII: other characters are written as character references.
 */
public class ObjectSerializer {

    protected static final String LIST_ITEM = "item";

    protected TypeRegistry typeRegistry;

    public ObjectSerializer(TypeRegistry typeRegistry) {
        this.typeRegistry = typeRegistry;
    }

    public String serialize(Object obj, String rootName) throws SerializationException {
        StringBuffer sb = new StringBuffer();
        try {
            writeElement(sb, rootName, obj);
        } catch (IllegalAccessException e) {
            throw new SerializationException("can't serialize " + obj.getClass().getName() + ": " + e);
        }
        return sb.toString();
    }

    public Object deserialize(String xml, String rootName, Class cls) throws DeserializationException {
        return deserialize(XMLUtil.convertToDom(xml.getBytes(), rootName), cls);
    }

    /**
     * cls is the expected class, used where the element carries no type.
     */
    public Object deserialize(Element element, Class cls) throws DeserializationException {
        if (element.getAttribute("null").equals("true")) {
            return null;
        }
        String typeName = element.getAttribute("type");
        if (typeName.length() > 0) {
            String className = typeRegistry.getClassName(typeName);
            try {
                cls = Class.forName(className != null ? className : typeName);
            } catch (ClassNotFoundException e) {
                throw new DeserializationException("unknown type: " + typeName);
            }
        }
        try {
            return readValue(element, cls);
        } catch (DeserializationException e) {
            throw e;
        } catch (Exception e) {
            throw new DeserializationException("can't deserialize " + cls.getName() + ": " + e);
        }
    }

    protected void writeElement(StringBuffer sb, String name, Object obj) throws IllegalAccessException {
        if (obj == null) {
            sb.append('<').append(name).append(" null=\"true\"/>");
            return;
        }
        Class cls = (obj instanceof ServiceException) ? ServiceException.class : obj.getClass();
        String typeName = typeRegistry.getTypeName(cls.getName());
        sb.append('<').append(name).append(" type=\"");
        appendEscaped(sb, typeName != null ? typeName : cls.getName());
        sb.append("\">");

        if (isText(cls)) {
            appendEscaped(sb, obj.toString());
        } else if (obj instanceof ArrayList) {
            ArrayList list = (ArrayList)obj;
            for (int i = 0; i < list.size(); i++) {
                writeElement(sb, LIST_ITEM, list.get(i));
            }
        } else if (obj instanceof Throwable) {
            if (obj instanceof ServiceException) {
                writeElement(sb, "errorCode", Integer.valueOf(((ServiceException)obj).getErrorCode()));
            }
            writeElement(sb, "message", ((Throwable)obj).getMessage());
        } else {
            for (Class c = cls; c != Object.class; c = c.getSuperclass()) {
                Field[] fields = c.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    if (isSerialized(fields[i])) {
                        fields[i].setAccessible(true);
                        writeElement(sb, fields[i].getName(), fields[i].get(obj));
                    }
                }
            }
        }
        sb.append("</").append(name).append('>');
    }

    protected Object readValue(Element element, Class cls) throws Exception {
        Method custom = getStaticDeserialize(cls);
        if (custom != null) {
            return custom.invoke(null, new Object[] {element});
        }
        if (isText(cls)) {
            String text = element.getTextContent();
            if (cls == String.class) return text;
            if (cls == Character.class) return Character.valueOf(text.charAt(0));
            return cls.getMethod("valueOf", new Class[] {String.class}).invoke(null, new Object[] {text});
        }
        ArrayList children = XMLUtil.getChildElements(element, null);
        if (ArrayList.class.isAssignableFrom(cls)) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < children.size(); i++) {
                list.add(deserialize((Element)children.get(i), Object.class));
            }
            return list;
        }
        if (Throwable.class.isAssignableFrom(cls)) {
            Element msgElt = XMLUtil.getChildByTagName(element, "message", false);
            String message = msgElt == null ? null : (String)deserialize(msgElt, String.class);
            if (ServiceException.class.isAssignableFrom(cls)) {
                return new ServiceException(XMLUtil.parseIntChild(element, "errorCode"), message);
            }
            try {
                return cls.getConstructor(new Class[] {String.class}).newInstance(new Object[] {message});
            } catch (Exception e) {
                return new Exception(message);
            }
        }
        Object obj = newInstance(cls);
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element)children.get(i);
            Field field = getField(cls, child.getTagName());
            field.setAccessible(true);
            field.set(obj, deserialize(child, field.getType()));
        }
        return obj;
    }

    protected static boolean isText(Class cls) {
        return cls == String.class || cls == Character.class || cls == Boolean.class
            || Number.class.isAssignableFrom(cls) && cls.getName().startsWith("java.lang.");
    }

    protected static boolean isSerialized(Field field) {
        int mod = field.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic();
    }

    /**
     * A public static deserialize(Element) of the class, as RemoteReference has, or null.
     */
    protected static Method getStaticDeserialize(Class cls) {
        try {
            Method m = cls.getMethod("deserialize", new Class[] {Element.class});
            return Modifier.isStatic(m.getModifiers()) ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    protected static Field getField(Class cls, String name) throws DeserializationException {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new DeserializationException("no field " + name + " in " + cls.getName());
    }

    /**
     * Through the no-argument constructor where the class has one; otherwise the object is made
     * without running a constructor of its own, as for LeafNode and BoolNode, and its fields are
     * then set from the XML.
     */
    protected static Object newInstance(Class cls) throws Exception {
        try {
            Constructor c = cls.getDeclaredConstructor(new Class[0]);
            c.setAccessible(true);
            return c.newInstance(new Object[0]);
        } catch (NoSuchMethodException e) {
            Constructor c = sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(cls, Object.class.getDeclaredConstructor(new Class[0]));
            return c.newInstance(new Object[0]);
        }
    }

    /**
     * Escapes markup characters, and writes every character outside printable ASCII as a
     * character reference, so that the text's length in characters is its length in bytes.
     */
    protected static void appendEscaped(StringBuffer sb, String s) {
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '<') sb.append("&lt;");
            else if (cp == '>') sb.append("&gt;");
            else if (cp == '&') sb.append("&amp;");
            else if (cp == '"') sb.append("&quot;");
            else if (cp < 0x20 || cp > 0x7e) sb.append("&#").append(cp).append(';');
            else sb.append((char)cp);
        }
    }
}
