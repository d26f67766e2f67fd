package app.license;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class SignatureVerifier {

    private static PublicKey decodePublicKey(String keyBase64) {
        PublicKey publicKey = null;

        try {
            // Decode the Base64 encoded string
            byte[] publicKeyBytes = Base64.decode(keyBase64, Base64.DEFAULT);

            // Get the instance of the RSA algorithm
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // Create a key specification from the public key data
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);

            // Generate the public key
            publicKey = keyFactory.generatePublic(keySpec);

        } catch (NoSuchAlgorithmException e) {
            // RSA algorithm not available
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // Invalid key specification
            System.out.println("Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (Exception e) {
            // Base64 decoding failed
            System.out.println("Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
        return publicKey;
    }

    public static boolean verify(String keyStringBase64, String data, String sigStringBase64) {
        // Decode the public key
        PublicKey publicKey = decodePublicKey(keyStringBase64);

        // Verify the signature using the decoded public key
        return verifySignature(publicKey, data, sigStringBase64);
    }

    private static boolean verifySignature(PublicKey publicKey, String data, String sigStringBase64) {
        try {
            // Create a Signature object with SHA-1 algorithm
            Signature signature = Signature.getInstance("SHA1withRSA");

            // Initialize the Signature object with the public key
            signature.initVerify(publicKey);

            // Update the Signature object with the data to be verified
            signature.update(data.getBytes());

            // Decode the base64-encoded signature string
            byte[] sigBytes = Base64.decode(sigStringBase64, Base64.DEFAULT);

            // Verify the signature
            boolean result = signature.verify(sigBytes);

            if (result) {
                return true;
            } else {
                // Signature verification failed
                System.out.println("Signature verification failed.");
                return false;
            }

        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException" + e);
        } catch (InvalidKeyException e) {
            System.out.println("Invalid key specification" + e);
        } catch (SignatureException e) {
            System.out.println("Signature exception" + e);
        } catch (Exception e) {
            System.out.println("Base64 decoding failed" + e);
        }
        return false;
    }
}
