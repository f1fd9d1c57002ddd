/*
 * Reads typed animation parameters for one named scene, from one of two sources chosen once in the
 * constructor. If the framework package defines an XML resource with the scene's name, each
 * getParameter call is passed to the system AnimSceneEx API. Otherwise BraroVioParser parses the
 * app's own scene XML into a map keyed by ParamKey, and getParameter looks values up there. A
 * looked-up value is either used directly as a literal or, if it contains a colon, resolved as a
 * reference to an app resource. Every failure reaches the caller as BraroVioException.
 */
package brarovio;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;

import java.security.InvalidParameterException;
import java.util.HashMap;

import lombok.SneakyThrows;

public final class BraroVio {
    private String sceneName;
    private Context context;
    /**
     * A single lookup key that is reused for every query; scene and level are fixed here, and each
     * getParameter call overwrites target, animator and parameter.
     */
    private ParamKey paramKey;
    /**
     * Filled only when the scene is not a system resource; it stays null when hasXmlResource is
     * true.
     */
    private HashMap<ParamKey, String> paramMap;
    /**
     * Selects the data source for the object's whole life: true sends lookups to AnimSceneEx,
     * false to paramMap.
     */
    private boolean hasXmlResource;

    /**
     * The numeric values 0 to 4 are the same type codes that getParameter passes to AnimSceneEx.
     */
    public enum ParamType {
        TYPE_STRING(0),
        TYPE_INT(1),
        TYPE_FLOAT(2),
        TYPE_BOOLEAN(3),
        TYPE_INTERPOLATOR(4);

        private int value;

        ParamType(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }

    public BraroVio(Context context, String scene) throws BraroVioException {
        this.context = context;
        this.sceneName = scene;
        this.paramKey = new ParamKey();
        // Map lookups only match entries that were parsed under a level whose name attribute is
        // "0".
        this.paramKey.setLevel("0");
        this.paramKey.setScene(scene);
        try {
            // This must run before the branch below, because it sets hasXmlResource; when it is
            // true, app XML is never parsed.
            checkSceneExists();
            if (!this.hasXmlResource) {
                this.paramMap = BraroVioParser.loadScene(context, scene);
                // A scene that parses but yields no parameters is treated as an error, so paramMap
                // is never null on the map path.
                if (this.paramMap == null) {
                    throw new BraroVioException(
                            "The parsed xml content is empty!");
                }
            }
        } catch (BraroVioException | Resources.NotFoundException e) {
            // NotFoundException from loading is rethrown as BraroVioException, keeping only its
            // message.
            throw new BraroVioException(e.getMessage());
        }
    }

    // The scene counts as provided by the system when the framework package defines it.
    private void checkSceneExists() {
        try {
            Resources resources = this.context.getResources();
            // getIdentifier returns 0 when there is no such resource, which makes 0 the "not
            // provided by the system" case.
            int identifier = resources.getIdentifier(this.sceneName, "xml",
                    "androidhnext");
            if (identifier == 0) {
                this.hasXmlResource = false;
            } else {
                this.hasXmlResource = true;
            }
        } catch (InvalidParameterException e) {
            Log.d("BraroVio", "invalid parameters: " + e.getMessage());
            this.hasXmlResource = false;
        }
    }

    /**
     * SneakyThrows lets BraroVioException escape although the signature declares nothing, so
     * callers must still catch it. The cast to T is unchecked; a wrong T fails with
     * ClassCastException at the caller.
     */
    @SneakyThrows
    public final <T> T getParameter(String target, String animator,
                                    String parameter, ParamType paramType) {
        T result;

        // On the system path the typed value comes from AnimSceneEx as an Object, and the
        // paramType ordinal picks the code.
        if (this.hasXmlResource) {
            switch (paramType) {
                case TYPE_STRING:
                    result = (T) AnimSceneEx.getParameter(this.context,
                            this.sceneName, target, animator, parameter, 0);
                    break;
                case TYPE_INT:
                    result = (T) AnimSceneEx.getParameter(this.context,
                            this.sceneName, target, animator, parameter, 1);
                    break;
                case TYPE_FLOAT:
                    result = (T) AnimSceneEx.getParameter(this.context,
                            this.sceneName, target, animator, parameter, 2);
                    break;
                case TYPE_BOOLEAN:
                    result = (T) AnimSceneEx.getParameter(this.context,
                            this.sceneName, target, animator, parameter, 3);
                    break;
                case TYPE_INTERPOLATOR:
                    result = (T) AnimSceneEx.getParameter(this.context,
                            this.sceneName, target, animator, parameter, 4);
                    break;
                default:
                    throw new BraroVioException("Invalid type value");
            }
        } else {
            // The three parts are written into the shared key before the lookup, so two calls that
            // run at the same time would overwrite each other's key.
            this.paramKey.setTarget(target);
            this.paramKey.setAnimator(animator);
            this.paramKey.setParameter(parameter);
            if (this.paramMap.containsKey(this.paramKey)) {
                // A value without a colon is a literal and is parsed here; interpolators can only
                // be resource references, so they always take the else branch.
                if (!this.paramMap.get(this.paramKey).contains(":")
                        && paramType != ParamType.TYPE_INTERPOLATOR) {
                    switch (paramType) {
                        case TYPE_STRING:
                            result = (T) this.paramMap.get(this.paramKey);
                            break;
                        case TYPE_INT:
                            try {
                                // A hex literal is parsed without its prefix in base 16: "0x1F"
                                // gives Integer.parseInt("1F", 16) = 31. Only a lowercase "0x"
                                // prefix is recognised.
                                if (this.paramMap.get(this.paramKey)
                                        .startsWith("0x")) {
                                    int intValue = Integer.parseInt(
                                            this.paramMap.get(this.paramKey)
                                                    .substring(2),
                                            16);
                                    result = (T) Integer.valueOf(intValue);
                                    break;
                                }
                                // A decimal literal such as "-5" gives -5; text that is not a
                                // number becomes a BraroVioException carrying the
                                // NumberFormatException message.
                                result = (T) Integer.valueOf(
                                        this.paramMap.get(this.paramKey));
                                break;
                            } catch (Resources.NotFoundException e) {
                                throw new BraroVioException(e.getMessage());
                            } catch (NumberFormatException e2) {
                                throw new BraroVioException(
                                        "NumberFormatException: "
                                                + e2.getMessage());
                            } catch (ClassCastException e3) {
                                throw new BraroVioException(
                                        "ClassCastException: "
                                                + e3.getMessage());
                            }
                        case TYPE_FLOAT:
                            try {
                                // Float.valueOf accepts forms such as "1.5" or "2f"; anything it
                                // rejects is turned into a BraroVioException.
                                float floatValue =
                                        Float.valueOf(this.paramMap.get(this.paramKey));
                                result = (T) Float.valueOf(floatValue);
                                break;
                            } catch (NumberFormatException e4) {
                                throw new BraroVioException(
                                        "NumberFormatException: "
                                                + e4.getMessage());
                            } catch (ClassCastException e5) {
                                throw new BraroVioException(
                                        "ClassCastException: "
                                                + e5.getMessage());
                            } catch (Resources.NotFoundException e6) {
                                throw new BraroVioException(e6.getMessage());
                            }
                        case TYPE_BOOLEAN:
                            try {
                                // Only the exact lowercase strings "true" and "false" pass this
                                // check. "TRUE" is rejected, although Boolean.valueOf alone would
                                // accept it.
                                if (!this.paramMap.get(this.paramKey)
                                        .equals("true")
                                        && !this.paramMap.get(this.paramKey)
                                        .equals("false")) {
                                    throw new BraroVioException("parameter is"
                                            + " not a boolean value, "
                                            + "please check.");
                                }
                                boolean booleanValue = Boolean.valueOf(
                                        this.paramMap.get(this.paramKey));
                                result = (T) Boolean.valueOf(booleanValue);
                                break;
                            } catch (Resources.NotFoundException e7) {
                                throw new BraroVioException(e7.getMessage());
                            }
                        default:
                            throw new BraroVioException("Invalid type value");
                    }
                } else {
                    // Splitting on ':' or '/' turns a reference such as "app:integer/duration"
                    // into ["app", "integer", "duration"]: index 1 is the resource type and index
                    // 2 is its name.
                    String[] splitValues =
                            this.paramMap.get(this.paramKey).split("[:/]");
                    // Exactly three parts are required. "a:b:c/d" gives four and is rejected, and
                    // a bare interpolator value such as "linear" gives one.
                    if (splitValues == null || splitValues.length != 3) {
                        throw new BraroVioException("Incorrect parameter name.");
                    }
                    int identifier;
                    if (this.hasXmlResource) {
                        identifier = this.context.getResources()
                                .getIdentifier(splitValues[2],
                                        splitValues[1], splitValues[0]);
                    } else {
                        // On this path the package part of the reference is ignored, and the name
                        // is resolved in the app's own package.
                        identifier = this.context.getResources()
                                .getIdentifier(splitValues[2],
                                        splitValues[1],
                                        this.context.getPackageName());
                    }
                    // A reference to a resource that does not exist resolves to identifier 0 and
                    // fails here, before any typed read is attempted.
                    if (identifier == 0) {
                        throw new BraroVioException("get error resId = 0,"
                                + " please check parameter format");
                    }
                    // The resource is read with the getter that matches the requested type. If the
                    // resource's actual type does not match, NotFoundException is thrown and
                    // wrapped.
                    switch (paramType) {
                        case TYPE_STRING:
                            try {
                                String stringValue = this.context.getResources()
                                        .getString(identifier);
                                result = (T) stringValue;
                                break;
                            } catch (Resources.NotFoundException e8) {
                                throw new BraroVioException(
                                        e8.getMessage());
                            }
                        case TYPE_INT:
                            try {
                                int intValue =
                                        this.context.getResources()
                                                .getInteger(identifier);
                                result = (T) Integer.valueOf(intValue);
                                break;
                            } catch (Resources.NotFoundException e9) {
                                throw new BraroVioException(
                                        e9.getMessage());
                            }
                        case TYPE_FLOAT:
                            try {
                                float floatValue =
                                        this.context.getResources()
                                                .getFloat(identifier);
                                result = (T) Float.valueOf(floatValue);
                                break;
                            } catch (NumberFormatException
                                    | Resources.NotFoundException e10) {
                                throw new BraroVioException(
                                        e10.getMessage());
                            }
                        case TYPE_BOOLEAN:
                            try {
                                boolean booleanValue =
                                        this.context.getResources()
                                                .getBoolean(identifier);
                                result = (T) Boolean.valueOf(booleanValue);
                                break;
                            } catch (Resources.NotFoundException e11) {
                                throw new BraroVioException(
                                        e11.getMessage());
                            }
                        case TYPE_INTERPOLATOR:
                            try {
                                // The identifier must name an interpolator resource, for example
                                // one defined under res/anim or res/interpolator.
                                result = (T) AnimationUtils.loadInterpolator(
                                        this.context, identifier);
                                break;
                            } catch (Resources.NotFoundException e12) {
                                throw new BraroVioException(
                                        e12.getMessage());
                            }
                        default:
                            throw new BraroVioException(
                                    "Invalid type value");
                    }
                }
            } else {
                // A key that is not in the parsed map is an error rather than a default value.
                throw new BraroVioException("No such parameters.");
            }
        }
        return result;
    }
}
