/*
 * Turns request parameters into a signed query URL. Pairs from both maps are percent-encoded,
 * sorted and joined with '&'. That query is embedded in a string to sign, HMAC-signed with the
 * secret plus '&' as key, and the encoded signature is appended as the final parameter. The order
 * encode, sort, sign matters because the signature covers exactly the sorted text that is sent.
 */
package com.aliyun.vodplayer.auth;

import com.aliyun.vodplayer.crypto.HmacSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * URL签名
 */
public class SignedUrlBuilder {
    private String accessKeyId;
    private String accessKeySecret;

    public SignedUrlBuilder(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    private String composeStringToSign(String strMethod, String strQueryUrl) {
        // The query is already encoded and is encoded again here, so GET with A=1&B=2 gives
        // GET&%2F&A%3D1%26B%3D2.
        return strMethod + "&" + percentEncode("/") + "&" + percentEncode(strQueryUrl);
    }

    /**
     * 生成签名
     *
     * @param url         请求地址
     * @param httpMethod  请求方法
     * @param commonParam 公共参数
     * @param vidParams   视频参数
     * @return 带签名的请求地址
     */
    public String buildSignedUrl(String url, final String httpMethod, Map<String, String> commonParam, Map<String, String> vidParams) {
        String strUrl = joinSortedParams(buildEncodedPairs(commonParam, vidParams));
        String strStringToSign = composeStringToSign(httpMethod, strUrl);
        String signedStr = signString(accessKeySecret, strStringToSign);
        // The Signature pair is added after sorting and signing, so it always comes last and is
        // not part of the signed text.
        return url + "?" + strUrl + "&" + percentEncode("Signature") + "="
                + percentEncode(signedStr);
    }

    private String signString(String accessKeySecret, String strStringToSign) {
        // If HmacSigner.sign throws SignatureException, the trace is printed and an empty
        // signature is returned.
        String signKey = accessKeySecret + "&";
        String signedStr = "";
        try {
            signedStr = HmacSigner.sign(strStringToSign, signKey);
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        return signedStr;
    }

    /**
     * A null map is skipped, and a key present in both maps yields two pairs.
     */
    private List<String> buildEncodedPairs(Map<String, String> params, Map<String, String> vidParams) {
        List<String> listPair = new ArrayList<String>();


        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                listPair.add(percentEncode(key) + "=" + percentEncode(value));
            }
        }
        if (vidParams != null) {
            for (String key : vidParams.keySet()) {
                String value = vidParams.get(key);
                listPair.add(percentEncode(key) + "=" + percentEncode(value));
            }
        }
        return listPair;
    }

    /**
     * Starts from URLEncoder's form encoding and adjusts it: a space becomes %20 instead of +, *
     * becomes %2A, and ~ is restored. For example "a b*~" becomes "a%20b%2A~"; a literal + was
     * already %2B, so only spaces change. On encoding failure the raw input is returned.
     */
    public String percentEncode(String url) {
        String value = null;
        try {
            String encoded = URLEncoder.encode(url, "UTF-8");
            value = encoded.replace("+", "%20");
            value = value.replace("*", "%2A");
            value = value.replace("%7E", "~");
            return value;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    private String joinSortedParams(List<String> listPairEncoded) {

        // Sorts the caller's list in place on whole key=value strings, then joins them with '&'
        // between items; an empty list gives "".
        Collections.sort(listPairEncoded, new ParamComparator());
        String joinedResult = "";
        for (int i = 0; i < listPairEncoded.size(); ++i) {
            joinedResult += listPairEncoded.get(i);
            if (i != listPairEncoded.size() - 1) {
                joinedResult += "&";
            }
        }
        return joinedResult;
    }

    /**
     * String.compareTo orders by UTF-16 code unit and is case-sensitive, so Format=JSON sorts
     * before action=x.
     */
    private class ParamComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareKeys((String) o1, (String) o2);
        }

        public int compareKeys(String key1, String key2) {

            return key1.compareTo(key2);
        }
    }
}
