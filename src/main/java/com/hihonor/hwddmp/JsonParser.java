/*
 * Converts values between Java objects and JSON text for the remote-object protocol in three
 * layers. parse and get read raw fields, serialize builds a flat object from key/value pairs, and
 * serializeObject and parseObject wrap each value as a {"type": className, "value": string} pair.
 * parseObject rebuilds a value by resolving the type name to a Class in type2Class and then
 * converting the string for that type. Enums are matched by constant name, and RSerializable types
 * are built by reflection and filled through their unserialize method. The stored Context is used
 * only when that reflective path builds an RObjectStub. Most failures are logged under the shared
 * tag and become null, an empty object or an empty array instead of being thrown; number parsing
 * in parseObject is the exception.
 */
package com.hihonor.hwddmp;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程对象json序列化
 *
 * @hide
 */
public class JsonParser implements RSerializer<JSONObject> {
  private static final String TAG = "CtrlBus";
  private final Context context;

  /**
   * Json解析器
   *
   * @param context context
   */
  public JsonParser(Context context) {
    this.context = context;
  }

  @Override
  public JSONObject parse(String data) {
    if (data == null) {
      Log.e(TAG, "parse json null");
      return null;
    }

    // The empty object is the fallback. On malformed text the exception is logged and this empty
    // JSONObject is returned, so callers get null only for null input and otherwise just see
    // missing fields.
    JSONObject json = new JSONObject();
    try {
      json = new JSONObject(data);
    } catch (JSONException e) {
      Log.e(TAG, "parsing json occurs JSONException: " + e.getMessage());
    }
    return json;
  }

  @Override
  public String get(JSONObject obj, String key) {
    if (obj == null) {
      return null;
    }
    try {
      // obj.get throws JSONException for an absent key, which lands in the catch below. A JSON
      // null present in the data is JSONObject.NULL, so both cases return null and callers cannot
      // tell them apart. Other values come back through toString, so a number 42 becomes "42".
      Object value = obj.get(key);
      if (value != JSONObject.NULL) {
        return value.toString();
      }
    } catch (JSONException e) {
      Log.e(TAG, "json field not found," + key);
    }
    return null;
  }

  @Override
  public String serialize(Object... args) {
    JSONObject json = new JSONObject();
    int index = 0;
    // Arguments are read as alternating key and value pairs. With an odd count the last key has no
    // value and the loop stops, so ("a", 1, "b") yields {"a":1}. A null value is stored as
    // JSONObject.NULL so the key is still written, and a repeated key keeps its last value.
    while (index < args.length) {
      try {
        if (index + 1 >= args.length) {
          break;
        }
        if (args[index + 1] == null) {
          json.put(args[index].toString(), JSONObject.NULL);
        } else {
          json.put(args[index].toString(), args[index + 1]);
        }
      } catch (JSONException e) {
        Log.e(TAG, "serialization occurs JSONException: " + e.getMessage());
      }
      index += 2;
    }
    return json.toString();
  }

  @Override
  public String serializeObjectArray(TypedObject[] serializables) {
    JSONArray args = new JSONArray();
    for (TypedObject param : serializables) {
      args.put(serializeObject(param));
    }
    return args.toString();
  }

  @Override
  public String serializeObject(TypedObject object) {
    String valueString;
    // A missing object or type is encoded with the type name "Null". type2Class maps that name to
    // no class, so parseObject turns it back into TypedObject.nullValue().
    if (object == null || object.type == null) {
      return serialize("type", "Null", "value", null);
    }
    if (object.obj == null) {
      valueString = null;
    } else if (CtrlBus.isBasicType(object.type)) {
      valueString = object.obj.toString();
    } else if (CtrlBus.isSerializable(object.type) && object.obj instanceof RSerializable) {
      valueString = ((RSerializable) object.obj).serialize();
    } else {
      valueString = null;
      Log.e(TAG, "the type can not be serialized");
    }
    return serialize("type", object.type.getName(), "value", valueString);
  }

  @Override
  public TypedObject[] parseObjectArray(String data) {
    if (data == null) {
      Log.e(TAG, "parseObjectArray json null");
      // Null input and malformed JSON both give an empty array, never null, so callers can iterate
      // the result directly.
      return new TypedObject[0];
    }
    TypedObject[] typedObjects;
    try {
      JSONArray json = new JSONArray(data);
      int len = json.length();
      typedObjects = new TypedObject[len];
      for (int i = 0; i < len; ++i) {
        // Each element is expected to be a string holding one serializeObject result, as
        // serializeObjectArray produces.
        typedObjects[i] = parseObject(json.getString(i));
      }
    } catch (JSONException e) {
      typedObjects = new TypedObject[0];
      Log.e(TAG, "JSONException: parse object array failed, " + e.getMessage());
    }
    return typedObjects;
  }

  private Class<?> type2Class(String typeStr) {
    Class<?> clazz = null;
    if (typeStr == null || typeStr.isEmpty()) {
      return null;
    }
    if (typeStr.equals("Null")) {
      return null;
    }
    // Primitive names such as "int" are matched by hand because Class.forName cannot load them.
    // Every other name is loaded without running static initializers, and an unknown name leaves
    // clazz null.
    if (typeStr.equals(byte.class.getName())) {
      clazz = Byte.TYPE;
    } else if (typeStr.equals(short.class.getName())) {
      clazz = Short.TYPE;
    } else if (typeStr.equals(int.class.getName())) {
      clazz = Integer.TYPE;
    } else if (typeStr.equals(long.class.getName())) {
      clazz = Long.TYPE;
    } else if (typeStr.equals(float.class.getName())) {
      clazz = Float.TYPE;
    } else if (typeStr.equals(double.class.getName())) {
      clazz = Double.TYPE;
    } else if (typeStr.equals(char.class.getName())) {
      clazz = Character.TYPE;
    } else if (typeStr.equals(boolean.class.getName())) {
      clazz = Boolean.TYPE;
    } else {
      try {
        clazz = Class.forName(typeStr, false, JsonParser.class.getClassLoader());
      } catch (ClassNotFoundException e) {
        Log.e(TAG, "ClassNotFoundException" + e.getMessage());
      }
    }
    return clazz;
  }

  @Override
  public TypedObject parseObject(String data) {
    if (data == null) {
      Log.e(TAG, "input json is empty");
      return TypedObject.nullValue();
    }
    JSONObject json = parse(data);
    Class<?> type = type2Class(get(json, "type"));
    if (type == null) {
      return TypedObject.nullValue();
    }
    String value = get(json, "value");
    Object object = value;
    // A null value keeps the resolved type but carries a null object. Numeric strings go through
    // the standard parse methods, so text that is not a valid number for the type throws
    // NumberFormatException out of this method.
    if (value != null) {
      if (type.equals(String.class)) {
        object = value;
      } else if (type.equals(byte.class) || type.equals(Byte.class)) {
        object = Byte.parseByte(value);
      } else if (type.equals(short.class) || type.equals(Short.class)) {
        object = Short.parseShort(value);
      } else if (type.equals(int.class) || type.equals(Integer.class)) {
        object = Integer.parseInt(value);
      } else if (type.equals(long.class) || type.equals(Long.class)) {
        object = Long.parseLong(value);
      } else if (type.equals(float.class) || type.equals(Float.class)) {
        object = Float.parseFloat(value);
      } else if (type.equals(double.class) || type.equals(Double.class)) {
        object = Double.parseDouble(value);
      } else if (type.equals(char.class) || type.equals(Character.class)) {
        // An empty string maps to a null character value, and longer text keeps only its first
        // character.
        if (value.length() > 0) {
          object = value.charAt(0);
        } else {
          object = null;
        }
      } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
        object = Boolean.parseBoolean(value);
      } else if (type.isEnum()) {
        object = enumValueOf((Class<Enum<?>>) type, value);
      } else if (RSerializable.class.isAssignableFrom(type)) {
        object = parseRSerializable(type, value);
      } else {
        return TypedObject.nullValue();
      }
    } else {
      object = null;
    }
    return new TypedObject(object, type);
  }

  private static Enum<?> enumValueOf(Class<? extends Enum<?>> klass, final String key) {
    Enum<?>[] constants = klass.getEnumConstants();
    if (constants != null) {
      // Matches on Enum.name(), and an unmatched name yields null.
      for (Enum<?> item : constants) {
        if (item.name().equals(key)) {
          return item;
        }
      }
    }
    return null;
  }

  private Object parseRSerializable(Class<?> clazz, String serializedStr) {
    Object obj = null;
    try {
      // RObjectStub instances are built with the Context passed to this parser, while every other
      // type needs a public no-argument constructor. The instance method unserialize(String) is
      // then called on the new object and its return value is ignored, so the object must fill
      // itself in place. If reflection fails, the error is logged and whatever obj holds, possibly
      // null, is returned.
      if (clazz.equals(RObjectStub.class)) {
        Constructor<?> ctor = clazz.getConstructor(Context.class);
        obj = ctor.newInstance(context);
      } else {
        obj = clazz.newInstance();
      }
      Method staticMethod = clazz.getMethod("unserialize", String.class);
      staticMethod.invoke(obj, serializedStr);
    } catch (IllegalAccessException
        | InvocationTargetException
        | InstantiationException
        | NoSuchMethodException e) {
      Log.e(TAG, "parseObject: reflect failed, " + e.getMessage());
    }
    return obj;
  }
}
