/*
 * Turns encrypted server response bodies into config objects: each getter decrypts the body
 * through getRawContent, which delegates to DESUtils, then parses the plain JSON with one shared
 * Gson instance into a map of ad configs, a map of shot configs or a Tenjin event config. A null
 * decryption result short-circuits to null. isResponseSucc only reads the DTO's success flag.
 */
package com.ss.baselib.base.stat.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.baselib.base.netConfig.AdConfigDTO;
import com.ss.baselib.base.netConfig.ShotConfigDTO;
import com.ss.baselib.base.netConfig.TenjinAdEventConfig;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ResponseUtil {
    /**
     * One static instance serves every parser; the Gson calls here keep no per-call state in it.
     */
    private static Gson gson = new Gson();

    public static String decryptResponse(String body) {
        return DESUtils.decrypt(body);
    }

    public static HashMap<String, List<AdConfigDTO>> getAdConfig(String body) {
        String rawContent = getRawContent(body);
        if (rawContent != null) {
            // An anonymous TypeToken subclass keeps the generic map type that erasure would drop,
            // so Gson builds lists of AdConfigDTO instead of plain maps.
            Type type = new TypeToken<HashMap<String, List<AdConfigDTO>>>() {
            }.getType();
            return gson.fromJson(rawContent, type);
        }
        return null;
    }

    /**
     * Only wraps decryption; the getters treat a null result as no config and return null.
     */
    public static String getRawContent(String body) {
        return decryptResponse(body);
    }

    public static HashMap<String, List<ShotConfigDTO>> getShotConfig(String body) {
        String rawContent = getRawContent(body);
        if (rawContent != null) {
            Type type = new TypeToken<HashMap<String, List<ShotConfigDTO>>>() {
            }.getType();
            return gson.fromJson(rawContent, type);
        }
        return null;
    }

    public static TenjinAdEventConfig getTenjinConfig(String body) {
        String rawContent = getRawContent(body);
        if (rawContent != null) {
            Type type = new TypeToken<TenjinAdEventConfig>() {
            }.getType();
            return gson.fromJson(rawContent, type);
        }
        return null;
    }

    public static boolean isResponseSucc(ResponseDTO responseDTO) {
        if (!responseDTO.isSuccess()) {
            return false;
        }
        return true;
    }
}
