/*
 * Converts between HashObject trees, XML files and JavaBeans. The XML readers parse a file with
 * JDOM and then walk it with writeRecursive. Attributes and text-only elements become string
 * entries, and elements with children or attributes become HashObjects grouped into holders under
 * their tag name. toBean copies entries onto matching bean properties with type conversion, and
 * loadFactory creates objects named in an XML list and sets their properties through searchAndSet.
 * The readers, toBean, toBeans and loadFactory rethrow failures wrapped in RuntimeException, while
 * searchAndSet swallows them.
 */
package com.calnovio.ajl;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class HashUtils {

    /**
     * For each toMap key that names a bean property, toBean sets that property from the entry. A
     * String property takes only string values. A null value gives null, false, or the primitive's
     * zero. A string aimed at a numeric, boolean or char property is parsed. A property of any
     * other type is left unchanged, and a parse error stops the walk with the bean partly filled.
     */
    public static Object toBean(HashObject o, Object bean) {
        try {
            for (Object key : o.toMap().keySet()) {
                // getPropertyType gives null when the bean has no property of that name, so such
                // keys are skipped.
                Class pClass = PropertyUtils.getPropertyType(bean, (String) key);
                if (pClass != null) {
                    if (pClass == String.class) {
                        if (o.get(key) instanceof String) {
                            PropertyUtils.setProperty(bean, (String) key, o.get(key));
                        }
                    } else if (o.get(key) == null) {
                        if (pClass.isPrimitive()) {
                            if (pClass == boolean.class) {
                                PropertyUtils.setProperty(bean, (String) key, false);
                            } else {
                                // the zero of the property's own type, as a short, byte or char
                                // takes no int
                                PropertyUtils.setProperty(bean, (String) key, Array.get(Array.newInstance(pClass, 1), 0));
                            }
                        } else {
                            PropertyUtils.setProperty(bean, (String) key, null);
                        }
                    } else if ((o.get(key) instanceof String)) {   // native types and their wrappers
                        if ((pClass == double.class) || (pClass == Double.class)) {
                            // For example "3.5" becomes 3.5; a malformed number throws
                            // NumberFormatException, which is wrapped below.
                            PropertyUtils.setProperty(bean, (String) key, Double.valueOf(o.get(key)));
                        } else if ((pClass == boolean.class) || (pClass == Boolean.class)) {
                            // Only "true", in any case, gives true; any other text gives false.
                            PropertyUtils.setProperty(bean, (String) key, Boolean.valueOf(o.get(key)));
                        } else if ((pClass == long.class) || (pClass == Long.class)) {
                            PropertyUtils.setProperty(bean, (String) key, Long.valueOf(o.get(key)));
                        } else if ((pClass == int.class) || (pClass == Integer.class)) {
                            PropertyUtils.setProperty(bean, (String) key, Integer.valueOf(o.get(key)));
                        } else if ((pClass == short.class) || (pClass == Short.class)) {
                            PropertyUtils.setProperty(bean, (String) key, Short.valueOf(o.get(key)));
                        } else if ((pClass == char.class) || (pClass == Character.class)) {
                            // Takes the first character, so "xyz" sets 'x' and an empty string
                            // throws.
                            PropertyUtils.setProperty(bean, (String) key, o.get(key).charAt(0));
                        } else if ((pClass == byte.class) || (pClass == Byte.class)) {
                            PropertyUtils.setProperty(bean, (String) key, Byte.valueOf(o.get(key)));
                        } else if ((pClass == float.class) || (pClass == Float.class)) {
                            PropertyUtils.setProperty(bean, (String) key, Float.valueOf(o.get(key)));
                        }
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates one bean per element with beanClass's no-argument constructor; ml must iterate
     * HashObjects or the loop's cast throws.
     */
    public static List toBeans(MappedList ml, Class beanClass) {
        List result = new ArrayList(ml.size());
        try {
            for (HashObject o : (Iterable<HashObject>) ml) {
                result.add(toBean(o, beanClass.newInstance()));
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns one HashObject per child of the root, holding that child's attributes and nested
     * elements. The root's attributes and the children's own text are not read.
     */
    public static List<HashObject> listFromXML(String file) {
        List result = new ArrayList();
        SAXBuilder b = new SAXBuilder();
        b.setValidation(false);
        b.setIgnoringElementContentWhitespace(true);
        // do not resolve external entities
        b.setFeature("http://xml.org/sax/features/external-general-entities", false);
        b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            Document doc = b.build(new File(file));
            Element root = doc.getRootElement();
            for (Element child : (List<Element>) root.getChildren()) {
                HashObject childObject = new HashObject();
                result.add(childObject);
                writeRecursive(childObject, child);
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one HashObject for the root: its tag name under "name", its attributes as strings,
     * and every child element wrapped into a holder under the child's tag name. A child's
     * non-blank text is stored before writeRecursive fills in the rest.
     */
    public static HashObject hashFromXML(String file) {

        HashObject result = new HashObject();

        SAXBuilder b = new SAXBuilder();
        b.setValidation(false);
        b.setIgnoringElementContentWhitespace(true);
        // do not resolve external entities
        b.setFeature("http://xml.org/sax/features/external-general-entities", false);
        b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            Document doc = b.build(new File(file));
            Element root = doc.getRootElement();
            result.put("name", root.getName());
            List children = root.getChildren();

            for (Attribute a : (List<Attribute>) root.getAttributes()) {
                result.put(a.getName(), a.getValue());
            }

            for (Element child : (List<Element>) children) {
                HashObject childObject = new HashObject();
                

                // Key under which an element's own non-blank text is kept.
                String text = ":internal:text";
                

                if (child.getText() != null && (child.getText().trim().length() > 0)) {
                    childObject.put(text, child.getText());
                }
                // The existing entry for this tag decides the grouping. If there is none, a new
                // holder is started. If it is a HashObject with a non-empty keySet, it is wrapped
                // with the new child in a fresh holder. If it is a HashObject with an empty
                // keySet, the child is appended to it. Any other value, such as a same-named
                // attribute string, is left as it is.
                Object o = result.getObject(child.getName());

                if (o == null) {
                    HashObject holder = new HashObject();
                    holder.add(childObject);
                    result.put(child.getName(), holder);

                } else if (o instanceof HashObject) {

                    if (((HashObject) o).keySet().size() > 0) {
                        HashObject holder = new HashObject();
                        result.remove(o);
                        holder.add(o);
                        holder.add(childObject);
                        result.put(child.getName(), holder);
                    } else {
                        ((HashObject) o).add(childObject);
                    }

                }
                // The child is filled after being stored, which works because the holder keeps the
                // reference, so the nested content still shows up in the result.
                writeRecursive(childObject, child);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies e's attributes into to, then handles each child. A child with children or attributes
     * becomes a HashObject, grouped by tag name as in hashFromXML and filled by recursion to the
     * depth of the XML. A child with neither is stored as its text. For example <a
     * x="1"><b>hi</b><c y="2"/></a> gives x=1, b=hi and c holding one object with y=2.
     */
    private static void writeRecursive(HashObject to, Element e) {
        for (Attribute a : (List<Attribute>) e.getAttributes()) {
            to.put(a.getName(), a.getValue());
        }
        for (Element child : (List<Element>) e.getChildren()) {

            // A text-only or empty element takes the else branch, so <b/> stores an empty string
            // under b.
            if (child.getChildren().size() > 0 || child.getAttributes().size() > 0) {
                HashObject childObject = new HashObject();
                Object o = to.getObject(child.getName());
                String text = ":internal:text";

                if (child.getText() != null && (child.getText().trim().length() > 0)) {


                    childObject.put(text, child.getText());

                }

                if (o == null) {
                    HashObject holder = new HashObject();
                    holder.add(childObject);
                    to.put(child.getName(), holder);

                } else if (o instanceof HashObject) {
                    if (((HashObject) o).keySet().size() > 0) {
                        HashObject holder = new HashObject();
                        to.remove(o);
                        holder.add(o);
                        holder.add(childObject);
                        to.put(child.getName(), holder);
                    } else {
                        ((HashObject) o).add(childObject);
                    }

                }
                writeRecursive(childObject, child);
            } else {
                to.put(child.getName(), child.getText());
            }
        }
    }

    /**
     * Keeps list order; an element that is not a HashObject throws ClassCastException.
     */
    public static List unwrapAll(List list) {
        List maps = new ArrayList(list.size());
        for (HashObject ho : (List<HashObject>) list) {
            maps.add(ho.toMap());
        }
        return maps;
    }

    /**
     * A bean whose fields are all strings, ints, longs or doubles, the types toBean can parse,
     * with toString listing every field.
     */
    public static class Test {

        private long subscriptionID;
        private String equipmentOID;
        private String attribute;
        private int metricType;
        private double value;
        private double delta;
        private long count;
        private double avg;
        private double min;
        private double max;
        private String created;
        private String polled;
        private String period;

        public String getAttribute() {
            return attribute;
        }

        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }

        public double getAvg() {
            return avg;
        }

        public void setAvg(double avg) {
            this.avg = avg;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public double getDelta() {
            return delta;
        }

        public void setDelta(double delta) {
            this.delta = delta;
        }

        public String getEquipmentOID() {
            return equipmentOID;
        }

        public void setEquipmentOID(String equipmentOID) {
            this.equipmentOID = equipmentOID;
        }

        public double getMax() {
            return max;
        }

        public void setMax(double max) {
            this.max = max;
        }

        public int getMetricType() {
            return metricType;
        }

        public void setMetricType(int metricType) {
            this.metricType = metricType;
        }

        public double getMin() {
            return min;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getPolled() {
            return polled;
        }

        public void setPolled(String polled) {
            this.polled = polled;
        }

        public long getSubscriptionID() {
            return subscriptionID;
        }

        public void setSubscriptionID(long subscriptionID) {
            this.subscriptionID = subscriptionID;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "subscriptionId:" + subscriptionID
                    + " equipmentOID:" + equipmentOID
                    + " attribute:" + attribute
                    + " metricType:" + metricType
                    + " polled:" + polled
                    + " created:" + created
                    + " period:" + period
                    + " value:" + value
                    + " delta:" + delta
                    + " count:" + count
                    + " min:" + min
                    + " max:" + max
                    + " avg:" + avg;
        }
    }

    public static void main(String[] args) throws Exception {
    }

    /**
     * Each child of the XML root describes one object through its attributes, such as class, key
     * and property values.
     */
    public static HashObject loadFactory(String filename) {
        return loadFactory(listFromXML(filename));
    }

    /**
     * Each entry's "class" value names a class created by its public no-argument constructor, and
     * every key other than "class" and "key" goes to searchAndSet. The instance is stored under
     * the entry's "key" value, or under its Class object when that is absent. For example <svc
     * class="a.B" key="s" port="80"/> gives an a.B with its port set, stored under "s".
     */
    public static HashObject loadFactory(List<HashObject> factory) {
        HashObject result = new HashObject();
        for (HashObject fo : factory) {
            Object instance = null;

            try {
                String className = fo.get("class");
                instance = Class.forName(className).newInstance();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            for (Object key : fo.keySet()) {
                if (!key.equals("class") && !key.equals("key")) {
                    // Values must be strings, because HashObject.get casts them, so a nested
                    // element here throws ClassCastException.
                    searchAndSet(instance, (String) key, fo.get(key));
                }
            }

            Object hashKey = fo.get("key");
            if (hashKey == null) {
                hashKey = instance.getClass();
            }
            result.put(hashKey, instance);
        }
        return result;
    }

    /**
     * Looks for a public setter named "set" plus key with its first letter upper-cased, trying
     * String, int, long and float in that order. The first one whose lookup, conversion and call
     * all succeed is used. With "port" and "80", setPort(String) wins if it exists, and otherwise
     * setPort(int) gets 80. If nothing succeeds, nothing is set and no error is raised.
     */
    public static void searchAndSet(Object instance, String key, String value) {
        Class[] toCheck = {String.class, int.class, long.class, float.class};
        Class cl = instance.getClass();
        
        // An empty key throws StringIndexOutOfBoundsException here, outside the try.
        String setName = key.substring(0,1).toUpperCase() + (key.length() > 1?key.substring(1):"");
        
        
        for (int i = 0; i < toCheck.length; i++) {
            try {
                Object thingToSet = value;
                Method m = cl.getMethod("set" + setName, toCheck[i]);
                // A value that does not parse throws NumberFormatException, which is caught, so
                // the next type is tried. For example "12.5" fails for int and long and sets a
                // float 12.5.
                if (i == 1) {
                    thingToSet = new Integer(value);
                } else if (i == 2) {
                    thingToSet = new Long(value);
                } else if (i == 3) {
                    thingToSet = new Float(value);
                }
                m.invoke(instance, thingToSet);
                break;
            } catch (Exception e) {
                // no setter of this type or value not convertible: try the next type
            }
        }
    }
}
