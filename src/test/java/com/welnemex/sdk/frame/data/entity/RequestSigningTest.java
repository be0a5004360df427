/*
 * Writes the client secret into the app's manifest meta-data through Robolectric and re-reads the
 * config before every test, then removes it after each one. One test builds bodies from
 * RequestParamsMap and from an SDK request, then rebuilds the sign from the decoded pairs with its
 * own MD5. The other checks the library's MD5 and Base64 against known values, and checks the
 * response classes that decode with them.
 */
package com.welnemex.sdk.frame.data.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Base64DecoderException;
import com.ixbevia.tools.algorithm.Encryption;
import com.tj.sdk.core.data.entity.TakeOverEntity;
import com.welnemex.sdk.frame.info.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The rules the SDK's requests rest on: the signed form body of BaseEntity.Request (sorted, empty values left
 * out, sign = MD5 of the sorted raw pairs plus the game's client secret, values URL-encoded after signing), and
 * the MD5 and Base64 of com.ixbevia.tools.algorithm as the requests and responses use them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSigningTest {

    private static final String SECRET = "s3cret";

    private static void setClientSecret(String secret) {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package info held by Robolectric's package manager; GameConfig.init is then
        // called so the config reads the changed meta-data again.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // null removes the key outright instead of storing a null value.
        if (secret == null) {
            metaData.remove(GameConfig.KEY_GAME_CLIENT_SECRET);
        } else {
            metaData.putString(GameConfig.KEY_GAME_CLIENT_SECRET, secret);
        }
        GameConfig.init(app);
    }

    @Before
    public void giveTheGameItsSecret() {
        setClientSecret(SECRET);
    }

    @After
    public void takeTheSecretBack() {
        setClientSecret(null);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as a positive number, and %032x pads to 32 hex digits with the
        // leading zeros that toString(16) would drop.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void requestBodiesAreSortedWithoutEmptiesAndSignedWithTheClientSecret() throws Exception {
        // a small case, signed by hand: md5("a=1&b=2&z=0" + "s3cret")
        BaseEntity.Request.RequestParamsMap map = new BaseEntity.Request.RequestParamsMap();
        map.put("b", "2");
        // The empty string and the null are both left out of the body, while the integer 0 stays
        // as z=0: only empty values are dropped, not zero.
        map.put("empty", "");
        map.put("none", null);
        map.put("z", 0);
        map.put("a", "1");
        // sign is sorted in with the other keys, between b and z, since the whole body is ordered
        // by name.
        assertEquals("a=1&b=2&sign=484ebd9a0dd615ca6d6fad2f9d75da24&z=0", map.getSignAndURLEncodeStr());
        // signing again replaces the sign instead of signing it
        assertEquals("a=1&b=2&sign=484ebd9a0dd615ca6d6fad2f9d75da24&z=0", map.getSignAndURLEncodeStr());
        // An empty map gives an empty body, with no sign pair at all.
        assertEquals("", new BaseEntity.Request.RequestParamsMap().getSignAndURLEncodeStr());

        // a request of the SDK: common parameters + its own; the sign covers the raw values, the body is encoded
        TakeOverEntity.TakeOverAccountImportRequest request = new TakeOverEntity.TakeOverAccountImportRequest(
                RuntimeEnvironment.getApplication(), "kim & lee", "pw");
        String body = request.getEncodedRequestParams();
        // The space becomes + and the ampersand becomes %26, as in form encoding; the sign is
        // computed over the raw value kim & lee.
        assertTrue(body, body.contains("user_name=kim+%26+lee"));
        List<String> keys = new ArrayList<>();
        Map<String, String> raw = new TreeMap<>();
        for (String pair : body.split("&")) {
            // Limit 2 keeps a value that contains = in one piece.
            String[] kv = pair.split("=", 2);
            assertFalse("no empty value is sent: " + pair, kv[1].isEmpty());
            keys.add(kv[0]);
            // Decoding turns + back into a space, giving the raw values the sign was computed
            // over.
            raw.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        // TreeMap orders keys by name, so comparing its key order with the order seen in the body
        // proves the body was sorted.
        assertEquals("sorted by name", new ArrayList<>(raw.keySet()), keys);
        assertEquals("1001", raw.get("game_id"));
        assertFalse("the empty app id is left out", raw.containsKey("app_id"));
        assertEquals("the password is sent as its MD5", "8f455db12bc0344f63fdd22900915534", raw.get("password"));
        // The sign is taken out before joining, since it is not part of what it signs.
        String sign = raw.remove("sign");
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            // Joined as key=value with & between the pairs, in TreeMap order, the same shape as
            // the hand-signed case above.
            joined.append(joined.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        assertEquals(md5(joined + SECRET), sign);

        // another secret, another sign: the server can tell a body not signed by the game
        setClientSecret("other");
        // map still holds its earlier sign, so signing it under the new secret also shows the old
        // sign is replaced and not carried over.
        assertFalse(map.getSignAndURLEncodeStr().contains("484ebd9a0dd615ca6d6fad2f9d75da24"));
    }

    @Test
    public void md5AndBase64FollowTheirStandardsAsRequestsAndResponsesUseThem() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Encryption.encodeMD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Encryption.encodeMD5("abc"));
        assertEquals("MD5 of the UTF-8 bytes", md5("비밀번호"), Encryption.encodeMD5("비밀번호"));
        // null gives an empty string rather than throwing.
        assertEquals("", Encryption.encodeMD5(null));

        // Inputs of every length modulo 3: a final group of one byte gives two = signs, two bytes
        // give one, and three bytes give none.
        String[][] vectors = {{"", ""}, {"f", "Zg=="}, {"fo", "Zm8="}, {"foo", "Zm9v"}, {"foob", "Zm9vYg=="},
                {"fooba", "Zm9vYmE="}, {"foobar", "Zm9vYmFy"}};
        for (String[] v : vectors) {
            assertEquals(v[1], Base64.encode(v[0].getBytes(StandardCharsets.UTF_8)));
            assertEquals(v[0], new String(Base64.decode(v[1]), StandardCharsets.UTF_8));
        }
        // Bytes near 0xff map to /, which shows the standard alphabet is used rather than the
        // URL-safe one, where they would map to _.
        assertEquals("//79", Base64.encode(new byte[]{(byte) 0xff, (byte) 0xfe, (byte) 0xfd}));
        // CR and LF inside the input are skipped when decoding.
        assertEquals("foobar", new String(Base64.decode("Zm9v\r\nYmFy"), StandardCharsets.UTF_8));
        // Each must throw: a character outside the alphabet, a length that is not a whole group,
        // data after padding, and an extra padding sign.
        for (String bad : new String[]{"Zm9v!", "Zm9vY", "Zg==Zg", "Zg==="}) {
            try {
                Base64.decode(bad);
                fail("accepted " + bad);
            } catch (Base64DecoderException expected) {
                // rejected
            }
        }

        // the server's guest token is the Base64 of the app's open id; a broken token gives no id
        TakeOverEntity.TakeOverAccountImportUserResponse imported = new TakeOverEntity.TakeOverAccountImportUserResponse(
                "{\"state\":1,\"data\":{\"guest_token\":\"" + Base64.encode("guest-42".getBytes()) + "\"}}");
        assertEquals("guest-42", imported.getAppOpenId());
        // An empty string is given, not null, and nothing is thrown.
        assertEquals("", new TakeOverEntity.TakeOverAccountImportUserResponse(
                "{\"state\":1,\"data\":{\"guest_token\":\"%%%\"}}").getAppOpenId());
        // a registered password comes back as MD5(MD5(password))
        TakeOverEntity.TakeOverAccountRegisterResponse registered = new TakeOverEntity.TakeOverAccountRegisterResponse(
                "{\"state\":1,\"data\":{\"user_name\":\"kim\",\"password\":\"d7c1af5be5e63d04e44d60d7ed427cf1\"}}");
        assertTrue(registered.isEqualsOfPassword("pw"));
        // A trailing space changes the hash, so the password is compared exactly, with no
        // trimming.
        assertFalse(registered.isEqualsOfPassword("pw "));
    }
}
