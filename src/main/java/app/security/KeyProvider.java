/*
 * Builds an initialised HMAC instance from a key kept in a class-path properties resource. Loading
 * records the first property name through an overridden put, and the value under that name becomes
 * the key bytes.
 */
package app.security;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Where the URL-signing key comes from. {@link #FILE}: a properties resource on the class path whose first
 * property's value is the key; the MAC is HmacSHA1 over it.
 */
public enum KeyProvider {
    FILE;

    private static final String ALGORITHM = "HmacSHA1";

    public Mac loadMac(String location) {
        // A one-element array lets the anonymous subclass write the name from inside put.
        final String[] firstName = new String[1];
        Properties properties = new Properties() {
            // load calls put for each entry in file order, so only the first name is kept. If that
            // name repeats later in the file, getProperty returns the later value.
            @Override
            public synchronized Object put(Object name, Object value) {
                if (firstName[0] == null) {
                    firstName[0] = (String) name;
                }
                return super.put(name, value);
            }
        };
        // A location without a leading slash resolves relative to this class's package.
        try (InputStream in = KeyProvider.class.getResourceAsStream(location)) {
            if (in == null) {
                throw new IllegalStateException("signing key not found: " + location);
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("signing key not readable: " + location, e);
        }
        if (properties.isEmpty()) {
            throw new IllegalStateException("signing key empty: " + location);
        }
        String key = properties.getProperty(firstName[0]);
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            // The key text is encoded as UTF-8 bytes.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            return mac;
        } catch (Exception e) {
            throw new IllegalStateException("signing key unusable: " + location, e);
        }
    }
}
