package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import com.sytanix.mpos.App;
import com.sytanix.mpos.Np.model.response.LoginResponse;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public class Preferences {

    public static final Gson gson = new Gson();

    /**
     * These key strings are what is stored on the device. Renaming one leaves values saved under
     * the old name unreadable.
     */
    private static final String APPLICATION_ID = "APPLICATION_ID";

    private static final String COUNTRY = "COUNTRY";

    private static final String FIREBASE_TOKEN = "firebase_token";

    private static final String LANGUAGE = "LANGUAGE";

    private static final String MCC = "MCC";

    private static final String MPESA_ALLOWED = "MP_ALLOWED";

    private static final String MVISA = "MVISA";

    private static final String TOKEN = "token";

    /**
     * holds shared preferences.
     *
     * @return {@link SharedPreferences}
     */
    public static SharedPreferences getPreferences() {

        // The file name is the package name plus "_preferences", which is the name used for the
        // default preferences file. Mode 0 is private.
        return App.context.getSharedPreferences(App.context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored, when the stored text is an empty document, or when it
     * holds the JSON literal null. Malformed JSON throws JsonSyntaxException.
     */
    public static LoginResponse getLoginResponse() {
        // Same key literal as in saveLoginResponse. Both methods must keep it identical.
        String loginResponse = getString("save_user_details", null);
        Object result = null;
        if (loginResponse != null) {
            StringReader stringReader = new StringReader(loginResponse);
            JsonReader reader = new JsonReader(stringReader);
            boolean oldLenient = reader.isLenient();
            reader.setLenient(oldLenient);
            boolean isEmpty = true;
            // Parse leniently; an empty document yields null
            reader.setLenient(true);
            try {
                reader.peek();
                isEmpty = false;
                result = gson.getAdapter(TypeToken.get(LoginResponse.class)).read(reader);
            } catch (EOFException e) {
                // isEmpty only turns false after the first read step returns. An end of input
                // before that means an empty document and gives null. An end of input after that
                // is a syntax error.
                if (!isEmpty) {
                    throw new JsonSyntaxException(e);
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            } catch (AssertionError e) {
                // Keeps the original as the cause and adds the Gson version to the message.
                AssertionError error = new AssertionError("AssertionError (GSON 2.8.6): " + e.getMessage());
                error.initCause(e);
                throw error;
            } finally {
                // Restores the value saved before parsing, even when parsing throws.
                reader.setLenient(oldLenient);
            }
            // Only a non-null result is checked. Anything left after the first value is rejected
            // with JsonIOException.
            if (result != null) {
                try {
                    if (reader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonIOException("JSON document was not fully consumed.");
                    }
                } catch (MalformedJsonException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
            }
        }
        // Use the boxed class when the target type is primitive
        Class<?> type = LoginResponse.class;
        Class<?> boxedType;
        if (type == int.class) {
            boxedType = Integer.class;
        } else if (type == float.class) {
            boxedType = Float.class;
        } else if (type == byte.class) {
            boxedType = Byte.class;
        } else if (type == double.class) {
            boxedType = Double.class;
        } else if (type == long.class) {
            boxedType = Long.class;
        } else if (type == char.class) {
            boxedType = Character.class;
        } else if (type == boolean.class) {
            boxedType = Boolean.class;
        } else if (type == short.class) {
            boxedType = Short.class;
        } else if (type == void.class) {
            boxedType = Void.class;
        } else {
            boxedType = type;
        }
        // Class.cast accepts null, so an absent entry returns null instead of throwing.
        return (LoginResponse) boxedType.cast(result);
    }

    /**
     * A null response is written as the JSON text "null" rather than removing the key.
     * getLoginResponse reads that back as null.
     */
    public static void saveLoginResponse(LoginResponse loginResponse) {
        String json;
        if (loginResponse == null) {
            JsonNull jsonNull = JsonNull.INSTANCE;
            StringWriter writer = new StringWriter();
            try {
                gson.toJson(jsonNull, gson.newJsonWriter(writer));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            json = writer.toString();
        } else {
            StringWriter writer = new StringWriter();
            try {
                gson.toJson(loginResponse, LoginResponse.class, gson.newJsonWriter(writer));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            json = writer.toString();
        }
        putString("save_user_details", json);
    }

    /**
     * Returns "" when the key was never set. The same default applies to the string getters below.
     */
    public static String getSelectedPay() {
        return getString("selected_pay", "");
    }

    /**
     * Gets application id.
     *
     * @return the application id
     */
    public static String getApplicationId() {
        return getString(APPLICATION_ID, "");
    }

    /**
     * Gets boolean.
     *
     * @param key the key
     * @param defValue the def value
     * @return the boolean
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * Gets country.
     *
     * @return the country
     */
    public static String getCountry() {
        return getString(COUNTRY, "");
    }

    /**
     * Gets the stored Firebase token.
     *
     * @return {@link String}
     */
    public static String getFirebaseToken() {
        return getString(FIREBASE_TOKEN, "");
    }

    /**
     * Gets mcc.
     *
     * @return the mcc
     */
    public static String getMcc() {
        return getString(MCC, "");
    }

    /**
     * Defaults to 1 when nothing is stored under "MP_ALLOWED".
     */
    public static int getMpAllowed() {
        return getPreferences().getInt(MPESA_ALLOWED, 1);
    }

    /**
     * Gets mvisa.
     *
     * @return the mvisa
     */
    public static String getMvisa() {
        return getString(MVISA, "");
    }

    /**
     * Gets a stored string.
     *
     * @param key the key
     * @param def the default value
     * @return the stored string
     */
    public static String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    /**
     * Gets token.
     *
     * @return the token
     */
    public static String getToken() {
        return getString(TOKEN, "");
    }

    /**
     * Save boolean.
     *
     * @param key the key
     * @param value the value
     */
    public static void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background. Write failures are
        // not reported to the caller.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Save string.
     *
     * @param key the key
     * @param value the value
     */
    public static void putString(String key, String value) {
        // Same asynchronous apply() as putBoolean. A read right after this call already sees the
        // new value.
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * sets the selected LANGUAGE as a preference.
     *
     * @param language the selected LANGUAGE variant
     */
    public static void setLanguage(String language) {
        putString(LANGUAGE, language);
    }
}
