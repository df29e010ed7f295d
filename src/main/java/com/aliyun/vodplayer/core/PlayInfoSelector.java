/*
 * Picks one play stream for a requested quality and encryption mode from a list of stream entries.
 * Each entry gets a level from 0 to 6 (FD to OD), first from fixed markers in its URL and
 * otherwise from its width; quality names map to the same levels and back through QUALITY_NAMES.
 * selectPlayInfo first snaps a non-continuous request to the nearest level present in the list and
 * records that name in quality. Within that level it prefers encrypted entries over plain ones,
 * and mp4 over flv over m3u8. getPlayInfoList applies only the encryption filter, and
 * getQualityName only the level naming.
 */
package com.aliyun.vodplayer.core;

import android.text.TextUtils;

import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfo;
import com.aliyun.vodplayer.core.request.response.playinfo.PlayInfoList;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayInfoSelector {

    private static final String TAG = PlayInfoSelector.class.getSimpleName();

    private PlayInfoList playInfoList;
    /**
     * These offsets are tried in this order around the target level: the target, then one below,
     * one above, two below, and so on. For example, target HD (3) with levels {1, 5} available
     * tries 3, 2, 4, 1 and picks LD. On an equal distance the lower level wins. The last offset, 7,
     * lets an unknown name (level -1) reach OD.
     */
    private static final int[] QUALITY_OFFSETS = {0, -1, 1, -2, 2, -3, 3, -4, 4, -5, 5, -6, 6, 7};
    /**
     * Indexed by level, so QUALITY_NAMES[3] is "HD"; this order must match getQualityIndexByName
     * and resolutionToLevel.
     */
    private static final String[] QUALITY_NAMES = {"FD", "LD", "SD", "HD", "2K", "4K", "OD",};

    /**
     * Kept only so callers can read it back; selection here never uses it.
     */
    private String clientRand;

    /**
     * Starts as "OD" and is replaced on each selectPlayInfo call that settles on a non-empty name,
     * even when no entry at that level is then found.
     */
    private String quality = "OD";

    public String getClientRand() {
        return clientRand;
    }

    public String getQuality() {
        return quality;
    }

    public PlayInfoSelector(PlayInfoList playInfoList, String clientRand) {
        this.playInfoList = playInfoList;
        this.clientRand = clientRand;
    }

    /**
     * Gathers each distinct level once, in order of first appearance, and skips entries with no
     * level; findClosestQuality searches this list. Example: widths 1280, 1280 and 1920 give [2,
     * 3].
     */
    private List<Integer> collectQualities() {
        List<Integer> qualityLevels = new ArrayList<Integer>();
        List<PlayInfo> playInfos = playInfoList.getPlayInfos();
        if (playInfoList == null || playInfos == null) {
            return qualityLevels;
        }
        for (PlayInfo playInfo : playInfos) {
            int level = getQualityIndex(playInfo);
            if (level == -1) {
                continue;
            }

            if (!qualityLevels.contains(level)) {
                qualityLevels.add(level);
            }
        }

        return qualityLevels;
    }

    /**
     * A URL marker wins over width, so a marked entry is OD whatever its width; a null entry gives
     * -1.
     */
    private static int getQualityIndex(PlayInfo item) {
        if (item == null) {
            return -1;
        }

        int level = getQualityIndexFromUrl(item.getUrl());
        if (level == -1) {
            level = resolutionToLevel(item.getWidth());
        }

        return level;
    }

    public PlayInfo getPlayInfo(String quality, boolean continuous) {
        return selectPlayInfo(quality, continuous, EncryptionMode.EncryptionNormal);
    }

    /**
     * Keeps list order: EncryptionNormal keeps every entry, EncryptionOnly only encrypted ones and
     * NormalOnly only plain ones. Returns null, with a log line, when the list holder or its
     * entries are null, and an empty list when nothing passes.
     */
    public List<PlayInfo> getPlayInfoList(EncryptionMode encryptionMode) {
        if (playInfoList == null) {
            VcPlayerLog.w(TAG, "mPlayInfoList == null");
            return null;
        }

        List<PlayInfo> playInfos = playInfoList.getPlayInfos();
        if (playInfos == null) {
            VcPlayerLog.w(TAG, "playInfos == null");
            return null;
        }

        boolean isEncryptionPlayInfo = encryptionMode == EncryptionMode.EncryptionNormal
                || encryptionMode == EncryptionMode.EncryptionOnly;

        boolean isNotEncryptionPlayInfo = encryptionMode == EncryptionMode.EncryptionNormal
                || encryptionMode == EncryptionMode.NormalOnly;

        List<PlayInfo> playInfoList = new ArrayList<PlayInfo>();
        for (PlayInfo playInfo : playInfos) {
            if(playInfo.isEncrypted() && isEncryptionPlayInfo){
                playInfoList.add(playInfo);
            }else if(!playInfo.isEncrypted() && isNotEncryptionPlayInfo){
                playInfoList.add(playInfo);
            }
        }

        return playInfoList;
    }

    /**
     * A non-empty URL holding either of two fixed markers is level 6 (OD); any other URL, null or
     * empty included, gives -1 so the caller falls back to width.
     */
    private static int getQualityIndexFromUrl(String url) {
        int index = -1;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("S00000001-100000") || url.contains("S00000001-200000")) {
                index = 6;
            }
        }

        return index;
    }

    /**
     * Exact, case-sensitive match against the names in QUALITY_NAMES; anything else, null
     * included, is -1.
     */
    private int getQualityIndexByName(String quality) {
        int level = -1;
        if ("FD".equals(quality)) {
            level = 0;
        } else if ("LD".equals(quality)) {
            level = 1;
        } else if ("SD".equals(quality)) {
            level = 2;
        } else if ("HD".equals(quality)) {
            level = 3;
        } else if ("2K".equals(quality)) {
            level = 4;
        } else if ("4K".equals(quality)) {
            level = 5;
        } else if ("OD".equals(quality)) {
            level = 6;
        }
        return level;
    }

    /**
     * Returns null when the list or its entries are null, when no level name results, or when no
     * entry at that level has an accepted format and encryption. EncryptionNormal tries every
     * encrypted format before any plain one.
     */
    public PlayInfo selectPlayInfo(String quality, boolean continuous,
                                 EncryptionMode encryptionMode) {
        PlayInfo playInfo = null;
        if (playInfoList == null) {
            VcPlayerLog.w(TAG, "mPlayInfoList == null");
            return null;
        }

        List<PlayInfo> playInfos = playInfoList.getPlayInfos();
        if (playInfos == null) {
            VcPlayerLog.w(TAG, "playInfos == null");
            return null;
        }

        String finalQualityStr = quality;

        // A non-continuous request snaps to the nearest level present in the list. A continuous
        // request uses the name exactly as given, so it may match nothing. An empty list gives no
        // level, and so nothing.
        if (!continuous) {
            // An unknown name starts at -1 and relies on the offset table to reach a real level,
            // so -1 comes back only when no level is available at all.
            int level = findClosestQuality(quality);
            finalQualityStr = level == -1 ? null : QUALITY_NAMES[level];
        }
        VcPlayerLog.w(TAG, "finalQualityStr == " + finalQualityStr);

        if (TextUtils.isEmpty(finalQualityStr)) {
            return null;
        }

        // Stored before matching, so getQuality reports the attempted name even if this call then
        // returns null.
        this.quality = finalQualityStr;
        int qualityIndex = getQualityIndexByName(finalQualityStr);

        // Keyed by the lower-cased format, so "MP4" and "mp4" share a slot, and a later entry of
        // the same format and encryption replaces an earlier one.
        Map<String, PlayInfo> playMap = new HashMap<String, PlayInfo>();
        Map<String, PlayInfo> encryptionPlayMap = new HashMap<String, PlayInfo>();
        for (PlayInfo playInfoItem : playInfos) {
            int playLevel = getQualityIndex(playInfoItem);

            if (qualityIndex == playLevel) {
                if (playInfoItem.isEncrypted()) {
                    encryptionPlayMap.put(playInfoItem.getFormat().toLowerCase(),
                            playInfoItem);
                } else {
                    playMap.put(playInfoItem.getFormat().toLowerCase(), playInfoItem);
                }
            }
        }

        if (encryptionMode == EncryptionMode.EncryptionNormal
                || encryptionMode == EncryptionMode.EncryptionOnly) {
            // 先从加密的playInfo里找
            VcPlayerLog.w(TAG, "看看是否能播放加密视频");
            playInfo = encryptionPlayMap.get("mp4");
            VcPlayerLog.w(TAG, "mp4Info == " + playInfo);
            if (playInfo != null) {
                return playInfo;
            }
            playInfo = encryptionPlayMap.get("flv");
            VcPlayerLog.w(TAG, "flvInfo == " + playInfo);

            if (playInfo != null) {
                return playInfo;
            }
            playInfo = encryptionPlayMap.get("m3u8");
            VcPlayerLog.w(TAG, "m3u8Info == " + playInfo);
            if (playInfo != null) {
                return playInfo;
            }
        }

        // EncryptionOnly never falls through to plain entries.
        if (encryptionMode == EncryptionMode.EncryptionOnly) {
            return null;
        }

        if (encryptionMode == EncryptionMode.EncryptionNormal
                || encryptionMode == EncryptionMode.NormalOnly) {
            VcPlayerLog.w(TAG, "看看是否能播放不加密视频");
            playInfo = playMap.get("mp4");
            VcPlayerLog.w(TAG, "mp4Info == " + playInfo);
            if (playInfo != null) {
                return playInfo;
            }
            playInfo = playMap.get("flv");
            VcPlayerLog.w(TAG, "flvInfo == " + playInfo);
            if (playInfo != null) {
                return playInfo;
            }
            playInfo = playMap.get("m3u8");
            VcPlayerLog.w(TAG, "m3u8Info == " + playInfo);
            if (playInfo != null) {
                return playInfo;
            }
        }

        if (encryptionMode == EncryptionMode.NormalOnly) {
            return null;
        }
        VcPlayerLog.w(TAG, "return null ");
        return null;
    }

    /**
     * Returns the target level unchanged when no offset hits an available level. Offsets of ±6
     * cover all seven levels from any known start.
     */
    private int findClosestQuality(String quality) {
        int targetLevel = getQualityIndexByName(quality);

        // Rebuilt on every call from the current list.
        List<Integer> qualities = collectQualities();
        int resultLevel = targetLevel;

        for (int i = 0; i < QUALITY_OFFSETS.length; i++) {
            int offset = QUALITY_OFFSETS[i];
            int tmpLevel = targetLevel + offset;

            if (qualities.contains(tmpLevel)) {
                resultLevel = tmpLevel;
                break;
            }
        }

        return resultLevel;
    }

    /**
     * Names an entry's level the same way selection does, URL marker first and then width. Returns
     * null for a null entry and for one with no level, such as a width above 3840 with no marker.
     */
    public static String getQualityName(PlayInfo item) {
        if (item == null) {
            return null;
        }

        int index = getQualityIndex(item);
        if (index == -1) {
            return null;
        }

        return QUALITY_NAMES[index];
    }

    /**
     * Takes a width in pixels and returns the first band it fits, with inclusive bounds: 1280
     * gives 2 (SD) and 1281 gives 3 (HD). Any width up to 640, 0 included, is FD; anything wider
     * than 3840 is -1.
     */
    private static int resolutionToLevel(int resolution) {
        if (resolution <= 640) {
            return 0;
        } else if (resolution <= 960) {
            return 1;
        } else if (resolution <= 1280) {
            return 2;
        } else if (resolution <= 1920) {
            return 3;
        } else if (resolution <= 2560) {
            return 4;
        } else if (resolution <= 3840) { // for 4 K
            return 5;
        }
        return -1;
    }

    /**
     * Sets which entries selection and filtering may use: plain only, encrypted only, or both with
     * encrypted preferred in selection.
     */
    public enum EncryptionMode {
        // 不加密的视频
        NormalOnly,
        // 加密的视频
        EncryptionOnly,
        // 加密和不加密紧挨着的视频
        EncryptionNormal
    }
}
