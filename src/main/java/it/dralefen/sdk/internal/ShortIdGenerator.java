/*
 * Turns a UUID into a short string by writing its 128-bit value in base 57 over the alphabet in
 * generateShortId.
 */
package it.dralefen.sdk.internal;

import java.math.BigInteger;
import java.util.UUID;

class ShortIdGenerator {

    private final UUID uuid;

    ShortIdGenerator() {
        this(UUID.randomUUID());
    }

    ShortIdGenerator(UUID uuid) {
        this.uuid = uuid;
    }

    String generateShortId() {
        String characters = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
        StringBuilder shortId = new StringBuilder();
        BigInteger number = new BigInteger(uuid.toString().replace("-",""), 16);
        BigInteger base = BigInteger.valueOf(characters.length());
        // Digits come out least significant first: 60 gives 60 mod 57 = 3, character '5', then
        // quotient 1, character '3', ending as "53".
        do {
            BigInteger[] divideAndRemainder = number.divideAndRemainder(base);
            int modulus = divideAndRemainder[1].intValue();
            shortId.append(characters.charAt(modulus));
            number = divideAndRemainder[0];
        } while (!"0".equals(number.toString()));
        return shortId.toString();
    }

}
