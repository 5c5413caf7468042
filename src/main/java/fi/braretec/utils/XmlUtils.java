package fi.braretec.utils;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.factory.FactoryMethod;
import fi.braretec.framework.factory.FactoryType;
import fi.braretec.framework.factory.ReflectionFactory;
import fi.braretec.framework.persistence.ClassRegistry;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.framework.persistence.SaveGame;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.Iterator;
import java.util.List;

/**
 * Reflection-based XML save and load over public fields, with factory support for types that
 * cannot be built with a plain constructor.
 */
public final class XmlUtils {

  /**
   * Checks if the specified class implements an interface.
   * 
   * @param aClass
   *          to check
   * @param theInterface
   *          to look for
   * @return true, if theClass implements theInterface, else returns false.
   */
  @SuppressWarnings("unchecked")
  private static boolean implementsInterface(Class<?> aClass, Class<?> theInterface) {
    // This checks direct interfaces and their direct superinterfaces, but goes no deeper.
    while (true) {
      // check interfaces that aClass itself is extending
        Class<?>[] extended = aClass.getInterfaces();
        if (extended != null) {
          for (Class<?> aExtended : extended) {
            boolean foundInterface = aExtended.equals(theInterface);
            // check if the extended interface implements theInteface
            if (!foundInterface) {
              if (aExtended.getInterfaces() != null) {
                foundInterface = false;
                for (Class<?> implement3 : aExtended.getInterfaces()) {
                  if (implement3.equals(theInterface)) {
                    foundInterface = true;
                    break;
                  }
                }
              }
            }
            if (foundInterface) {
              return true;
            }
          }
        }
        // check the superclass recursively
        Class<?> parent = aClass.getSuperclass();
        // getSuperclass returns null when aClass is an interface or Object.
        if (parent != null && !parent.equals(Object.class)) {
          if (implementsInterface(parent, theInterface)) {
            return true;
          }
        }
        // getClass() here is java.lang.Class, so this always goes to Object and the loop ends
        // after one pass.
        aClass = aClass.getClass().getSuperclass();
        if (aClass.equals(Object.class)) {
          return false;  // didn't find interface
        }
    }
  }

  /**
   * Saves field containing a list or an array to xml.
   * @param node Xml node to be saved into.
   * @param b String builder to ease building of the xml.
   * @param f Field containing the list
   * @param field The value of the field.
   * @param isArray If true, save field as array.
   */
  @SuppressWarnings("unchecked")
  private static void saveListField(XmlNode node, StringBuilder b, Field f, Object field, boolean isArray) {
    // get type of the list object
    final ParameterizedType parameterizedType = (ParameterizedType) f.getGenericType();
    // The first type argument decides whether the elements are saved as child nodes or as one text
    // attribute.
    final Class<Object> listType = (Class<Object>) parameterizedType.getActualTypeArguments()[0];
    Array array = null;
    List list = null;
    if (isArray) {
      array = (Array) field;
    } else {
      list = (List) field;
    }
    if (implementsInterface(listType, DataSerializer.class)) {
      XmlNode listNode = node.createChild(f.getName());
      Iterator iterator;
      if (isArray) {
        iterator = array.iterator();
      } else {
        iterator = list.iterator();
      }
      while (iterator.hasNext()) {
        Object o = iterator.next();
        // send xml child to object.
        ((DataSerializer) o).save(listNode.createChild("l"));
      }
    } else {
      b.append("[");
      Iterator iterator;
      if (isArray) {
        iterator = array.iterator();
      } else {
        iterator = list.iterator();
      }
      while (iterator.hasNext()) {
        Object o = iterator.next();
        // Elements that are not serializers are flattened to text, for example "[1, 2, 3]".
        b.append(o.toString());
        if (iterator.hasNext()) {
          b.append(", ");
        }
      }
      b.append("]");
      node.setAttribute(f.getName(), b.toString());
      // The builder is shared across fields, so it must be emptied after each use.
      b.delete(0, b.length());
    }
  }

  /**
   * XML sirjallistämisen oletustoteutus. Serialisoi olion attribuutit public-kentiltä.
   * 
   * @param o Serialisoitava olio.
   * @param node Xml, johon serialisoidaan.
   * @return The Xml node.
   */
  public static XmlNode toXml(final Object o, XmlNode node) {
    StringBuilder b = null;
    for (Field f : o.getClass().getFields()) {
      // Only fields that are exactly public, or public volatile, are saved; any static, final or
      // transient field is skipped.
      if (f.getModifiers() != Modifier.PUBLIC && f.getModifiers() != (Modifier.PUBLIC | Modifier.VOLATILE))
        continue;
      try {
        Class<?> type = f.getType();
        if (type.isPrimitive()) {
          if (type.equals(Integer.TYPE)) {
            node.setAttribute(f.getName(), f.getInt(o));
          } else if (type.equals(Float.TYPE)) {
            node.setAttribute(f.getName(), f.getFloat(o));
          } else if (type.equals(Boolean.TYPE)) {
            node.setAttribute(f.getName(), f.getBoolean(o));
          } else if (type.equals(Long.TYPE)) {
            node.setAttribute(f.getName(), f.getLong(o));
          } else if (type.equals(Double.TYPE)) {
            node.setAttribute(f.getName(), f.getDouble(o));
          } else {
            // Primitive types other than int, float, boolean, long and double (byte, short, char)
            // are reported and not saved.
            System.err.println("type is primitive:" + f.getName() + " " + type + " " + f.get(o));
          }
        } else {
          final Object field = f.get(o);
          if (field != null) {
            // A serializer writes itself into a child node named after the field; every other
            // value becomes an attribute.
            if (field instanceof DataSerializer) {
              // send xml child to object.
              ((DataSerializer) field).save(node.createChild(f.getName()));
            } 
            else if (type.equals(List.class)) {
              if (b == null)
                b = new StringBuilder();
              saveListField(node, b, f, field, false);
            }
            else if (type.equals(Array.class)) {
              if (b == null)
                b = new StringBuilder();
              saveListField(node, b, f, field, true);
            }
            else if (field != null) {
              node.setAttribute(f.getName(), field.toString());
            }
          }
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } 
    }
    return node;
  }

  /**
   * XML deserailisoinnin oletustoteutus. Tuo olion attribuutit Xml-elementistä public-kentiltä.
   * 
   * @param o Oletustoteutuksella deserialisoitava olio.
   * @param node Xml, josta deserialisoidaan.
   */
  @SuppressWarnings("unchecked")
  public static void fromXml(final Object o, XmlNode node) {
    // Attributes are applied before children, so scalar fields are set before nested objects load.
    if (node.hasAttributes()) {
      // first add all attributes listed in xml
      AttributeList list = node.attributes;
      while (list != null) {
        try {
          final Field field = o.getClass().getField(list.getName());
          // don't try to alter public final fields
          if (field.getModifiers() != (Modifier.PUBLIC | Modifier.FINAL)) {
            SaveGame.setField(field, o, list.getValue());
          }
        } catch (NoSuchFieldException e) {
        } catch (SecurityException e) {
        }
        list = list.next;
      }
    }
    
    if (node.hasChildren()) {
      // then process of the xml children (enclosed elements have tags)
      for (XmlNode child : node.getFirstChild()) {
        try {
          final Field field = o.getClass().getField(child.getName());
          Object field1 = field.get(o);
          // For an existing factory-typed value, the saved type name is compared with the current
          // one; on a mismatch the object is recreated rather than reused.
          if (field1 != null && field.getType().isAnnotationPresent(FactoryType.class)) {
            // check that field type matches tag type, first get tag type attributeName
            final FactoryType factoryType = field.getType().getAnnotation(FactoryType.class);
            final Method findFactoryMethod = ReflectionFactory.findFactoryMethod(factoryType.factoryClass());
            FactoryMethod methodAnnotation = findFactoryMethod.getAnnotation(FactoryMethod.class);
            String saved = child.getAttribute(methodAnnotation.typeName());
            try {
              Class<?> cl = field1.getClass();
              Method method = cl.getMethod(factoryType.methodName());
              String current = method.invoke(field1).toString();
              // If the child lacks the type attribute, saved is null and this throws
              // NullPointerException, which none of these catch clauses handle.
              if (!saved.equals(current)) {
                // class attributename does not match with the one expected, deny setting the old field
                field1 = null;
              }
            } catch (NoSuchMethodException n) {
              n.printStackTrace();
            } catch (InvocationTargetException n) {
              n.printStackTrace();
            }
          }
          if (field1 == null) {
            final Class<?> type = field.getType();
            if (!ClassRegistry.hasDefaultConstructor(type)) {
              if (!type.isAnnotationPresent(FactoryType.class)) {
                // the field can be neither constructed nor created by a factory,
                // loading goes on without it
                System.err.println("XMLUtils:Loading 1 skipping:" + field.getName());
                continue;
              }
              // type does not have simple constructor, use its FactoryType annotation
              final FactoryType factoryType = type.getAnnotation(FactoryType.class);
              // use reflection factory to get the method that constructs
              // the objects of this type
              final Method findFactoryMethod = ReflectionFactory.findFactoryMethod(factoryType.factoryClass());
              FactoryMethod methodAnnotation = findFactoryMethod.getAnnotation(FactoryMethod.class);
              // read the type saved under the attribute named by the factory method
              final String saved = child.getAttribute(methodAnnotation.typeName());
              // then instantiate using reflection factory, the type in xml
              try {
                // The factory method is static and is called with the enum constant matching the
                // saved type name.
                field1 = findFactoryMethod.invoke(null, ReflectionFactory.findEnumConstant(saved, type));
                field.set(o, field1);
              } catch (InvocationTargetException e) {
                e.printStackTrace();
                System.err.println("XMLUtils:failed to load class:" + saved + " " + type);
              }
            } else {
              try {
                field1 = field.getType().newInstance();
                field.set(o, field1);
              } catch (Exception e) {
                System.err.println("XMLUtils:Loading could not insantiate field:" + field.getName() + " " + field.getType()); 
                continue;
              }
            }
          }
          // After this point field1 holds either the existing value or a freshly created one.
          if (field1 instanceof DataSerializer) {
            ((DataSerializer) field1).load(child);
          }
          else if (child.hasChildren()) {
            // This requires the runtime class of the held list to have a default constructor.
            if (field1 == null || !ClassRegistry.hasDefaultConstructor(field1.getClass())) {
              // the field type cannot be constructed, loading goes on without it
              System.err.println("XMLUtils:Loading 2 skipping:" + field.getName());
              continue;
            }
            if (field.getType().equals(List.class)) {
              loadListField(child, field1, field, false); 
            } else if (field.getType().equals(Array.class)) {
              loadListField(child, field1, field, true); 
            }
          }
        } catch (NoSuchFieldException e) {
        } catch (SecurityException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
      }
    }
  }

  /**
   * Set list field when loading.
   * 
   * @param node The node whose children are loaded into the list.
   * @param field1 The list or array held by the field.
   * @param field The field
   * @param isArray True, if field is type of Array.
   */
  @SuppressWarnings("unchecked")
  private static void loadListField(XmlNode node, Object field1, Field field, boolean isArray) {
    Iterator<XmlNode> iterator;
    // The element class comes from the field's generic declaration, so a raw List or Array field
    // fails this cast.
    final ParameterizedType parameterizedType = (ParameterizedType) field.getGenericType();
    final Class<Object> listType = (Class<Object>) parameterizedType.getActualTypeArguments()[0];
    Array list = null;
    List jlist = null;
    if (isArray) {
      list = (Array) field1;
    } else {
      jlist = (List) field1;
    }
    if (!ClassRegistry.hasDefaultConstructor(listType)) {
      // type does not have simple constructor, lets check if
      // it has FactoryClass Annotation and try it
      final FactoryType factoryType = listType.getAnnotation(FactoryType.class);
      if (factoryType != null) {
        Object listField;
        // use reflection factory to get the method that constructs
        // the objects of this type
        final Method findFactoryMethod = ReflectionFactory.findFactoryMethod(factoryType.factoryClass());
        FactoryMethod methodAnnotation = findFactoryMethod.getAnnotation(FactoryMethod.class);
        // the attribute holding the type of each element
        final String saved = methodAnnotation.typeName();
        // now do the actual loading
        iterator = node.getFirstChild().iterator();
        while (iterator.hasNext()) {
          final XmlNode n = (XmlNode) iterator.next();
          // then instantiate using reflection factory, the type in xml
          try {
            String findAttribute = n.getAttribute(saved); 
            // Elements without the type attribute are skipped.
            if (findAttribute != null) {
              listField = findFactoryMethod.invoke(null, ReflectionFactory.findEnumConstant(findAttribute, listType));
              ((DataSerializer) listField).load(n);
              if (isArray) {
                list.add(listField);
              } else {
                jlist.add(listField);
              }
            }
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      iterator = node.getFirstChild().iterator();
      while (iterator.hasNext()) {
        final XmlNode n = (XmlNode) iterator.next();
        try {
          // Every element type is assumed to implement DataSerializer; if it does not, the cast
          // throws ClassCastException, which is not caught here.
          Object listField = listType.newInstance();
          ((DataSerializer) listField).load(n);
          if (isArray) {
            list.add(listField);
          } else {
            jlist.add(listField);
          }
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
