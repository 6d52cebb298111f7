/*
 * Builds a POST request body in memory and sends it over HttpURLConnection. For
 * multipart/form-data the body is a series of boundary-framed parts; for other content types it is
 * raw text. Callers append fields, files or text, then call finish once. finish closes the body,
 * computes an Authorization header over the finished bytes (HMAC or Basic), sends it with a ROLE
 * header and returns the response text. A parallel text log of the body is kept for debug output.
 */
package com.telsalor.multisensesdk;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * This utility class provides an abstraction layer for sending multipart HTTP
 * POST requests to a web server.
 *
 */
class MSIRequestHelper {
    /**
     * Multipart separator built from the creation time, for example ===1234===. It frames every
     * part and the closing marker written by finish.
     */
    private final String boundary;
    private static final String LINE_FEED = "\r\n";
    private HttpURLConnection httpConn;
    /**
     * The whole body is buffered here instead of being streamed, because the Authorization header
     * in finish depends on the complete body and must be set before writing. finish sets this to
     * null, so one instance sends one request.
     */
    private ByteArrayOutputStream outputStream;
    private PrintWriter writer;
    private String charset;
    /**
     * Stays -1 until finish has read the response code.
     */
    private int statusCode = -1;
    private final static String TAG = "MSIRequestHelper";

    public int getStatusCode() {
        return statusCode;
    }
    private MSIAuthorizationCredentials mAuthorizationCredentials;
    private String mContentType;

    /**
     * Text copy of the body used only for the debug log in finish. File contents are not copied,
     * only their part headers.
     */
    StringWriter logWriter;

    public MSIRequestHelper(MSIAuthorizationCredentials auth,String requestURL, String contentType)
            throws IOException {

        boundary = "===" + System.currentTimeMillis() + "===";
        mContentType = contentType;
        mAuthorizationCredentials = auth;
        // Only multipart gets the boundary parameter. mContentType keeps the bare value so finish
        // can tell whether to write the closing boundary.
        if (contentType.equals("multipart/form-data")) {
            contentType += "; boundary=\"" + boundary + "\"";
        }

        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setDoOutput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setUseCaches(false);
        httpConn.setDoInput(true);
        // Connecting and reading each time out after 10 seconds.
        httpConn.setConnectTimeout(10000);
        httpConn.setReadTimeout(10000);
        httpConn.setDoInput(true);

        httpConn.setRequestProperty("Content-Type", contentType);

        outputStream = new ByteArrayOutputStream();
        // PrintWriter auto-flush acts only on println, printf and format, so the append-based
        // methods below flush explicitly.
        writer = new PrintWriter(new OutputStreamWriter(outputStream), true);

        logWriter = new StringWriter();
    }

    public void addFormField(String name, String value) {
        // A field is written as the boundary line, a Content-Disposition line, a blank line and
        // the value, each ended with CRLF.
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();

        logWriter.append("--" + boundary).append(LINE_FEED);
        logWriter.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append(LINE_FEED);
        logWriter.append(LINE_FEED);
        logWriter.append(value).append(LINE_FEED);
    }

    public void addImagePart(String fieldName, Bitmap uploadBitmap, String fileName) throws IOException
    {
        // The bitmap is turned into bytes by MSIUtils and sent through the stream-based
        // addFilePart under the given file name.
        byte[] imgByteArray = MSIUtils.convertBitmapToJPGByteArray(uploadBitmap);
        ByteArrayInputStream imageStream = new ByteArrayInputStream(imgByteArray);
        addFilePart(fieldName,imageStream,fileName);
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        // This stream is closed by the stream-based addFilePart once it has been copied.
        FileInputStream fis = new FileInputStream(uploadFile);

        addFilePart(fieldName, fis, fileName);
    }

    public void addVirtualFilePart(String fieldName, VirtualFile uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        InputStream virtualFileInputStream = new VirtualFileInputStream(uploadFile);

        addFilePart(fieldName, virtualFileInputStream, fileName);
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName name attribute in <input type="file" name="..." />
     * @param inputStream input stream to attach
     * @param fileName desired file name
     * @throws IOException
     */
    public void addFilePart(String fieldName, InputStream inputStream, String fileName)
            throws IOException {
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append(
                "Content-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"")
                .append(LINE_FEED);
        writer.append(
                "Content-Type: "
                        + URLConnection.guessContentTypeFromName(fileName))
                .append(LINE_FEED);
        writer.append(LINE_FEED);
        // The writer must be flushed before raw bytes go to outputStream, or its buffered header
        // text would land after the file contents.
        writer.flush();

        

        // Copies the stream in 4 KB chunks until read returns -1, then closes it.
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();

        // CRLF ends the file part so the next boundary starts on its own line.
        writer.append(LINE_FEED);
        writer.flush();

        logWriter.append("--" + boundary).append(LINE_FEED);
        logWriter.append(
                "Content-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"")
                .append(LINE_FEED);
        logWriter.append(
                "Content-Type: "
                        + URLConnection.guessContentTypeFromName(fileName))
                .append(LINE_FEED);
        logWriter.append(LINE_FEED);
    }

    /**
     * Adds raw text to the request body, preceded by a line feed.
     *
     * @param text - text to append
     */
    public void addTextField(String text) {
        // No boundary or part header is written, so the caller supplies the raw body content
        // itself.
        writer.append(LINE_FEED);
        writer.append(text);
        writer.flush();

        logWriter.append(LINE_FEED);
        logWriter.append(text);

    }

    /**
     * Writes a "name: value" header line into the request body.
     *
     * @param name - name of the header field
     * @param value - value of the header field
     */
    public void addHeaderField(String name, String value) {
        // The line goes into the body, not into the HTTP headers. It has no boundary before it and
        // is not mirrored into logWriter.
        writer.append(name + ": " + value).append(LINE_FEED);
        writer.flush();

    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return the response body returned by the server.
     * @throws IOException
     */
    public String finish() throws IOException {
        StringBuffer responseStringBuffer = new StringBuffer();

        // Only multipart bodies end with the boundary followed by two dashes; other content types
        // are sent exactly as appended.
        if (mContentType.equals("multipart/form-data")) {
            writer.append("--" + boundary + "--").append(LINE_FEED).flush();
            logWriter.append("--" + boundary + "--").append(LINE_FEED);
        } else {
            writer.flush();
        }

        MSILogger.d(TAG,"Request writer value: " + logWriter.toString());

        writer.close();

        // Bytes are taken after the writer is closed, so everything appended is included and the
        // same bytes are both signed and sent.
        byte[] outputData = outputStream.toByteArray();

        // The credentials choose HMAC or Basic. If the HMAC path fails it yields an empty string,
        // and the request is still sent.
        String authorization = mAuthorizationCredentials.isHMAC()? getHMacAuthenticationHeader(outputData):getBasicAuthenticationHeader(outputData);
        httpConn.setRequestProperty("Authorization",authorization);

        //Set user's Role
        httpConn.setRequestProperty("ROLE", userRole());

        httpConn.getOutputStream().write(outputData);

        outputStream = null; // reset outStream
        // From here on getStatusCode returns the real HTTP status.
        statusCode = httpConn.getResponseCode();

        BufferedReader reader;
        // Only 200 counts as success. Any other status, including other 2xx codes, is read from
        // the error stream.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            reader = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));


        } else {
            InputStream errorStream = httpConn.getErrorStream();
            if (errorStream == null) {
                // No error body: the caller goes by the status code alone.
                httpConn.disconnect();
                return "";
            }
            reader = new BufferedReader(new InputStreamReader(errorStream));


        }

        String line = null;
        // readLine strips line terminators, so a multi-line body comes back joined into one line.
        while ((line = reader.readLine()) != null) {
            responseStringBuffer.append(line);
        }
        reader.close();

        httpConn.disconnect();
        return responseStringBuffer.toString();

    }

    private String getBasicAuthenticationHeader(byte[] outputData) {
        // User ID and secret are joined with a colon and Base64-encoded without line breaks. For u
        // and p the header is Basic dTpw. The body bytes are not used.
        String userAndPassword = mAuthorizationCredentials.getUserID() + ":" + mAuthorizationCredentials.getSecretKey();
        StringBuilder authorizationString = new StringBuilder();
        authorizationString.append("Basic ");
        authorizationString.append(Base64.encodeToString(userAndPassword.getBytes(), Base64.NO_WRAP));
        return authorizationString.toString();
    }

    private String getHMacAuthenticationHeader(byte[] outputData)
    {
        String apiKey = mAuthorizationCredentials.getUserID();
        String nonce = UUID.randomUUID().toString();
        String secretKey = mAuthorizationCredentials.getSecretKey();
        long epochSeconds = System.currentTimeMillis() / 1000;


        String requestContentBase64String = "";

        // The body hash is the Base64 form of its MD5. An empty body leaves it as an empty string
        // in the signing string.
        if (outputData.length > 0) {
            //Calculate MD5
            MessageDigest digest;

            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }

            byte[] inputHashBytes = digest.digest(outputData);


            requestContentBase64String =  Base64.encodeToString(inputHashBytes, Base64.NO_WRAP);
        }

        //Construct signing string
        String requestHttpMethod = httpConn.getRequestMethod().toUpperCase();


        String requestUri = "";


        try {
            requestUri = URLEncoder.encode(httpConn.getURL().toString(), "UTF-8").toLowerCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

        String signingStringFormat = "%s%s%s%d%s%s";

        // Parts are joined with no separators. For example, apiKey k, POST, that URL, time 100,
        // nonce n and an empty body give kPOSThttps%3a%2f%2fh%2fa100n.
        String signingString = String.format(signingStringFormat,apiKey,requestHttpMethod,requestUri,epochSeconds,nonce,requestContentBase64String);



        //Set Header
        String hmacSignature = null;
        try {
            String hashSignature = Base64.encodeToString(hmac256Encode(secretKey, signingString), Base64.NO_WRAP);

            String partialHMacAuthFormat = "Hmac %s:%s:%s:%d";

            // The header reads Hmac, then apiKey:signature:nonce:seconds, carrying the same nonce
            // and time that went into the signing string.
            hmacSignature = String.format(partialHMacAuthFormat,apiKey,hashSignature,nonce,epochSeconds);


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


        return hmacSignature;
    }

    /**
     * Key and message are both encoded as UTF-8, and the result is the 32-byte HMAC-SHA256 tag.
     */
    public static byte[] hmac256Encode(String secretKey, String value) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256");
        sha256_HMAC.init(secret_key);

        return sha256_HMAC.doFinal(value.getBytes("UTF-8"));
    }

    private String userRole()
    {
        // Exact, case-sensitive match on the user ID: ANDROID gives Android, IOS gives Ios,
        // anything else gives User.
        String userId = mAuthorizationCredentials.getUserID();

        if (userId.equals("ANDROID"))
        {
            return "Android";
        }
        else if (userId.equals("IOS"))
        {
            return "Ios";
        }
        return "User";
    }

    /**
     * Holds the user ID and secret, and the choice between HMAC and Basic authorization that
     * finish reads.
     */
    public static class MSIAuthorizationCredentials
    {
        private String mUserID;
        private String mSecretKey;
        private boolean isHMAC;

        public String getUserID() {
            return mUserID;
        }

        public void setUserID(String userID) {
            this.mUserID = userID;
        }

        public String getSecretKey() {
            return mSecretKey;
        }

        public void setSecretKey(String secretKey) {
            this.mSecretKey = secretKey;
        }

        public boolean isHMAC() {
            return isHMAC;
        }

        public void setHMAC(boolean HMAC) {
            isHMAC = HMAC;
        }

        public MSIAuthorizationCredentials(String userId, String secret, boolean isHmac)
        {
            this.mUserID = userId;
            this.mSecretKey = secret;
            this.isHMAC = isHmac;
        }
    }
}
