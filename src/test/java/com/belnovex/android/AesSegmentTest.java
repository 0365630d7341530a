/*
 * Checks that AesUtils decrypts what it encrypted in the same process and returns text that is not
 * cipher text unchanged. Also checks that Segment's setters store dates as formatted strings and
 * gender as a code, and ignore null arguments.
 */
package com.belnovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.belnovex.android.segment.Segment;
import com.belnovex.android.segment.enums.Gender;
import com.belnovex.android.segment.enums.Month;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesSegmentTest {
    @Test
    public void aesRoundTripAndTextThatIsNotCipherText() {
        String encrypted = AesUtils.encrypt("회원 member01");
        assertNotEquals("회원 member01", encrypted);
        assertEquals("회원 member01", AesUtils.decrypt(encrypted));
        assertEquals("plain text", AesUtils.decrypt("plain text"));
    }

    /** The fields as a serializer that reads a Segment's fields sees them. */
    private static Map<String, Object> fields(Segment segment) throws IllegalAccessException {
        Map<String, Object> fields = new HashMap<>();
        for (Field field : Segment.class.getDeclaredFields()) {
            field.setAccessible(true);
            fields.put(field.getName(), field.get(segment));
        }
        return fields;
    }

    @Test
    public void segmentDatesAndGender() throws Exception {
        Segment segment = new Segment();
        segment.setDateOfBirth(1990, Month.MARCH, 5);
        segment.setLoginDate(2020, Month.JANUARY, 5, 13, 7, 9);
        segment.setMarriageDate(2015, Month.DECEMBER, 24);
        // A null month is ignored, so the 2015 marriage date set just before stays in place.
        segment.setMarriageDate(2016, null, 1);
        segment.setGender(Gender.MALE);
        // In the same way, setGender(null) keeps MALE, stored as "1".
        segment.setGender(null);
        Map<String, Object> fields = fields(segment);
        assertEquals("1990-03-05", fields.get("birth_date"));
        // Date and time parts are zero-padded: JANUARY, value 0, prints as 01, and 7 minutes
        // prints as 07.
        assertEquals("2020-01-05 13:07:09", fields.get("login_date"));
        assertEquals("2015-12-24", fields.get("marriage_date"));
        assertEquals("1", fields.get("gender"));
        assertNull(fields.get("buy_date"));

        assertEquals(Gender.UNKNOWN, Gender.getGender(2));
        assertEquals(Gender.NO_SELECT, Gender.getGender(-1));
        // Codes 2 and -1 map to UNKNOWN and NO_SELECT; a code with no match, such as 3, gives
        // null.
        assertNull(Gender.getGender(3));
    }
}
