/*
 * Fetches remote settings in two chained requests, first the shot config and then the ad config,
 * and flattens every key/value item into SharedPreferences for readers such as
 * getKeyConfiguredValue. Both answers pass through ServerCallback, which reduces any failure to
 * null, and store parses and writes them. The ad request is sent only after the shot answer was
 * stored. Each fetch ends by posting "state_success" or "state_fail" on stateLD.
 */
package com.ss.baselib.base.netConfig;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.ss.baselib.base.stat.TagConst;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.LogUtil;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务器下发配置：先取 shot 配置，再取广告配置，全部按 key 存进 SharedPreferences
 */
public class ShotConfigManager {

    private static final ShotConfigManager INSTANCE = new ShotConfigManager();
    /**
     * Keeps only the latest outcome. postValue lets callbacks set it from any thread, and
     * observers receive it on the main thread.
     */
    private final MutableLiveData<String> stateLD = new MutableLiveData<>();

    public static ShotConfigManager getInstance() {
        return INSTANCE;
    }

    public LiveData<String> getStateLD() {
        return stateLD;
    }

    public void fetchConfig() {
        StatService service = BaseRetrofit.getStatisticsRetrofit().create(StatService.class);
        String mobile = SharedPreferencesDataManager.getInstance().getUUID();
        service.shot(mobile).enqueue(new ServerCallback() {
            @Override
            void onResult(ResponseDTO shot) {
                // A null or unparsable shot answer stops the chain: no ad request is made and the
                // timestamps keep their old values.
                if (!store(shot, false)) {
                    fail();
                    return;
                }
                SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
                // Server time and local time are saved together at one moment. For example, server
                // 1000 with local 1600 shows the local clock was about 600 ms ahead when the
                // answer arrived.
                sp.putLong(SharedPreferencesDataManager.KEY_NET_TIMESTAMP, shot.getTime());
                sp.putLong(SharedPreferencesDataManager.KEY_LOCAL_TIMESTAMP, System.currentTimeMillis());
                service.adConfig(mobile).enqueue(new ServerCallback() {
                    @Override
                    void onResult(ResponseDTO ad) {
                        // Shot values already written stay stored when this step fails; only the
                        // posted state reports failure.
                        if (!store(ad, true)) {
                            fail();
                            return;
                        }
                        LogUtil.d(TagConst.CONFIG, "config fetched");
                        stateLD.postValue("state_success");
                    }
                });
            }
        });
    }

    private void fail() {
        LogUtil.e(TagConst.CONFIG, "config fetch failed");
        stateLD.postValue("state_fail");
    }

    // 布尔值存 boolean，其它存字符串（数组/对象存其 json）
    private static boolean store(ResponseDTO dto, boolean adConfig) {
        if (dto == null) {
            return false;
        }
        try {
            Map<String, ? extends List<? extends ShotConfigDTO>> config = adConfig
                    ? ResponseUtil.getAdConfig(dto.getData()) : ResponseUtil.getShotConfig(dto.getData());
            if (config == null) {
                return false;
            }
            SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
            for (List<? extends ShotConfigDTO> items : config.values()) {
                for (ShotConfigDTO item : items) {
                    JsonElement value = item.value;
                    // Items lacking a key, or with a missing or JSON null value, are skipped, so
                    // an older stored value for that key survives.
                    if (item.key == null || value == null || value.isJsonNull()) {
                        continue;
                    }
                    LogUtil.d(TagConst.CONFIG, item.key + " = " + value);
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                        sp.putBoolean(item.key, value.getAsBoolean());
                    } else {
                        // For example, true is stored as a boolean, 3 as the string "3", "x" as x
                        // without quotes, and [1,2] or an object as its JSON text.
                        sp.putString(item.key, value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            }
            return true;
        } catch (RuntimeException e) {
            LogUtil.e(TagConst.CONFIG, "bad config: " + e);
            return false;
        }
    }

    /**
     * Reads whatever type is stored and turns it into text, so a boolean setting gives "true" or
     * "false" and a missing key gives an empty string.
     */
    public String getKeyConfiguredValue(String key) {
        Object value = SharedPreferencesDataManager.getInstance().getSharedPreferences().getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String getShareLink() {
        return SharedPreferencesDataManager.getInstance().getString(SharedPreferencesDataManager.SHOT_SHARE_LINK, "");
    }

    /**
     * 统计服应答：HTTP 成功且 isSuccess 时给出 ResponseDTO，否则给 null
     */
    abstract static class ServerCallback implements Callback<ResponseDTO> {

        abstract void onResult(ResponseDTO dto);

        @Override
        public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
            ResponseDTO dto = response.body();
            // Null is passed when HTTP is not 2xx, the body is absent, or
            // ResponseUtil.isResponseSucc rejects it, so subclasses cannot tell which check
            // failed.
            onResult(response.isSuccessful() && dto != null && ResponseUtil.isResponseSucc(dto) ? dto : null);
        }

        @Override
        public void onFailure(Call<ResponseDTO> call, Throwable t) {
            LogUtil.e(TagConst.CONFIG, call.request().url() + " " + t);
            // Transport errors are logged with the request URL and then reported as null, like any
            // other failure.
            onResult(null);
        }
    }
}
