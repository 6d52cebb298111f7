package com.telsalor.multisensesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MSIBaseHttpRequest
{
    /**
     * Fills the {0} slot of the URL; the value "User" also selects the config credentials in
     * getAuthDetails.
     */
    private String mRequestType;
    /**
     * Fills the {1} slot of the URL; "Register" and "ReSendSms" also select the config
     * credentials.
     */
    private String mRequestName;
    /**
     * Chooses how mRequestParamsMap is written by doPost; a type other than the three handled
     * there adds no body fields.
     */
    private String mContentType;
    private MSIIRequestListener mRequestListener;
    /**
     * May be null, in which case no fields are added and the request is sent with no parameters.
     */
    private Map<String,Object> mRequestParamsMap;

    /**
     * Same as the full constructor with a null parameter map.
     */
    public MSIBaseHttpRequest(String aRequestType, String aRequestName,String aContentType, MSIIRequestListener aRequestListener)
    {
        this(aRequestType,aRequestName,aContentType,null,aRequestListener);
    }

    public MSIBaseHttpRequest(String aRequestType,String aRequestName,String aContentType, Map<String,Object> aRequestParamsMap,MSIIRequestListener aRequestListener)
    {
        mRequestType=aRequestType;
        mRequestName=aRequestName;
        mContentType=aContentType;
        mRequestListener=aRequestListener;
        mRequestParamsMap=aRequestParamsMap;
    }


    /**
     * At least one Context must be passed, because doInBackground reads aContext[0]; any further
     * contexts are ignored. Each call builds a new task, so one instance can be executed more than
     * once.
     */
    public void execute(Context... aContext)
    {
        // Handling Asynchronous Operation
        new HttpAsyncTask().executeOnExecutor(  AsyncTask.THREAD_POOL_EXECUTOR, aContext); //executing the process in parallel.
    }

    /**
     * Pairs the HTTP status with the body text; doPost returns null instead of an instance when an
     * IOException occurs.
     */
    private class MSIHTTPResponse
    {
        private int statusCode;
        private String responseText;

        MSIHTTPResponse(int statusCode, String responseText)
        {
            this.statusCode = statusCode;
            this.responseText = responseText;
        }

        public int getStatusCode()
        {
            return statusCode;
        }

        public String getResponseText()
        {
            return responseText;
        }
    }

    private class HttpAsyncTask extends AsyncTask<Context, Void, MSIHTTPResponse>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected MSIHTTPResponse doInBackground(Context... aContext) {
            return doPost(aContext[0]);
        }

        /**
         * Runs on the main thread, so listener callbacks can touch the UI. A non-empty body is
         * always parsed as JSON, even when the status is 401; the status code is checked only when
         * the body is empty or the result is null.
         */
        @Override
        protected void onPostExecute(MSIHTTPResponse aResult)
        {
            super.onPostExecute(aResult);
            if ((aResult != null) && (!TextUtils.isEmpty(aResult.getResponseText())))
            {
                String data = null;
                try
                {
                    JSONObject jsonResponse = new JSONObject(aResult.getResponseText());
                    // "Data" is read before "Status", so a reply with no "Data" key throws here
                    // and reaches onFailure with data still null.
                    data = jsonResponse.getString("Data");
                    // The comparison is case-sensitive: "success" or any other value is reported
                    // as a failure together with the "Data" text.
                    if (jsonResponse.getString("Status").equals("Success"))
                    {
                        mRequestListener.onSuccess(data);
                    }
                    else
                    {
                        mRequestListener.onFailure(new MSError(jsonResponse), data);
                    }
                } catch (JSONException e)
                {
                    mRequestListener.onFailure(new MSError(e), data);
                }
            }
            else
            {
                // An empty body with any status other than 401, or a null result from an
                // IOException, ends up in the ConnectionError branch below.
                if((aResult != null) && (aResult.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED)) // 401 identifies an authentication error
                {
                    mRequestListener.onFailure(new MSError(new MSInternalError("User authentication failed. did you login from another device?",MSErrorCode.UserUnauthorized)),"");
                }
                else            {
                    mRequestListener.onFailure(new MSError(new MSInternalError("Could not obtain Data from request; result = null",MSErrorCode.ConnectionError)),"");
                }
            }
        }

        public MSIHTTPResponse doPost(Context aContext)
        {
            MSIHTTPResponse httpResponse=null;
            try
            {
                MSILogger.d("MSIBaseHttpRequest", "doPost | Starting request to url " + getRequestUrl(aContext));
                // The URL is built a second time here after the log line; both calls give the same
                // string because the config and fields are unchanged in between.
                MSIRequestHelper lRequestHelper = new MSIRequestHelper(getAuthDetails(aContext),getRequestUrl(aContext),mContentType);
                if (mRequestParamsMap != null)
                {
                    // Each value goes to the helper method that matches its runtime type; any
                    // other type raises IllegalArgumentException, which the IOException catch
                    // below does not handle.
                    if("multipart/form-data".equals(mContentType))
                    {
                        for (Map.Entry<String,Object> entry : mRequestParamsMap.entrySet())
                        {
                            if (entry.getValue() instanceof String)
                            {
                                lRequestHelper.addFormField(entry.getKey(),(String)entry.getValue());
                            }
                            else if (entry.getValue() instanceof File)
                            {
                                lRequestHelper.addFilePart(entry.getKey(),(File)entry.getValue());
                            }
                            else if (entry.getValue() instanceof VirtualFile)
                            {
                                lRequestHelper.addVirtualFilePart(entry.getKey(),(VirtualFile)entry.getValue());
                            }
                            else if (entry.getValue() instanceof Bitmap)
                            {
                                lRequestHelper.addImagePart(entry.getKey(),(Bitmap)entry.getValue(),"image.jpg"); //Bitmap to jpeg
                            }
                            else
                            {
                                throw new IllegalArgumentException("Multipart parameter can only be a String, File or Bitmap, not " + entry.getValue().getClass().toString());
                            }
                        }
                    }
                    else if("application/x-www-form-urlencoded".equals(mContentType))
                    {
                        // Every pair starts with "&", including the first, so {a="x y", b=null}
                        // becomes "&a=x+y&b=" in map iteration order. Values are URL-encoded as
                        // UTF-8, but keys are appended as they are.
                        StringBuilder lStringBuilder = new StringBuilder();
                        for (Map.Entry<String,Object> entry : mRequestParamsMap.entrySet())
                        {
                            lStringBuilder.append("&");
                            lStringBuilder.append(entry.getKey());
                            lStringBuilder.append("=");
                            lStringBuilder.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue().toString(),"utf-8") : "");
                        }
                        lRequestHelper.addTextField(lStringBuilder.toString());
                    }
                    else if ("application/json".equals(mContentType))
                    {
                        // The whole map becomes one JSON object and is sent as a single text
                        // field.
                        lRequestHelper.addTextField((new JSONObject(mRequestParamsMap)).toString());
                    }
                }
                // finish() sends the request and returns the reply body; the status code is read
                // from the helper afterwards.
                String lResponse = lRequestHelper.finish();
                MSILogger.d("MSIBaseHttpRequest", "doPost | response " + lResponse);
                httpResponse=new MSIHTTPResponse(lRequestHelper.getStatusCode(), lResponse);
            } catch (IOException lE)
            {
                lE.printStackTrace();
                httpResponse=null;
            }

            return httpResponse;
        }

        protected String getRequestURLFormat(Context aContext)
        {
            return "https://" + MSIConf.getInstance(aContext).getProp(MSIConf.API_NAME) + "/api/{0}/{1}";
        }

        protected String getRequestUrl(Context aContext)
        {
            return MessageFormat.format(getRequestURLFormat(aContext), mRequestType, mRequestName);
        }

        private MSIRequestHelper.MSIAuthorizationCredentials getAuthDetails(Context aContext)
        {
            String secretKey="";
            boolean useHMAC=false;
            // HMAC is enabled only when use_hmac equals "true" in any letter case; a missing key
            // is treated as "false".
            String sHMACString = MSIConf.getInstance(aContext).getProp(MSIConf.USE_HMAC,"false");
            if (sHMACString.equalsIgnoreCase("true"))
            {
                useHMAC=true;
            }

            if((mRequestName.equals("Register")) || (mRequestName.equals("ReSendSms")) || mRequestType.equals("User"))
            {
                String lAuth = MSIConf.getInstance(aContext).getProp(MSIConf.AUTHENTICATION);
                String[] lAuthArray = lAuth.split(":");
                if (lAuthArray.length != 2)
                {
                    throw new RuntimeException("Invalid Authentication. Please recheck config file.");
                }
                return new MSIRequestHelper.MSIAuthorizationCredentials(lAuthArray[0],lAuthArray[1],useHMAC);
            }
            else
            {
                try
                {
                    // If the vault throws InvalidKeyException, the stack trace is printed and the
                    // request goes ahead with secretKey still at its initial value.
                    secretKey = MSVault.getInstance(aContext).getSecretKey();
                }
                catch (InvalidKeyException e)
                {
                    e.printStackTrace();
                }
                String userId = MSIPreferencesManager.getInstance(aContext).getStringValue(MSIPreferencesManager.UID_KEY);
                return new MSIRequestHelper.MSIAuthorizationCredentials(userId,secretKey,useHMAC);
            }
        }
    }

}
