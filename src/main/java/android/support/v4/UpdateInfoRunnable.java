/*
 * Decides what the update-check result shows. A flagged update opens the forced-update dialog and
 * nothing else. Otherwise an optional JSON "at" payload is read: its "type" value names a sibling
 * key holding the content. "ad" opens the ad dialog and "notice" opens a notice dialog. Null info,
 * an empty payload or any other type shows nothing.
 */
package android.support.v4;

import android.text.TextUtils;

import com.pelritec.game.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoRunnable implements Runnable {
  public final UpdateInfo info;
  public final UpdateCallback callback;

  public UpdateInfoRunnable(UpdateCallback callback, UpdateInfo info) {
    this.callback = callback;
    this.info = info;
  }

  @Override
  public final void run() {
    if (this.info != null) {
      if (this.info.isUpdate()) {
        this.callback.proxy.showUpdateDialog(this.callback.context, this.info.getUrl());
        return;
      }
      // Example payload:
      // {"type":"notice","notice":{"title":"T","content":"C","btnMsg":"OK","downloadUrl":"","type":0,"isClose":true}}.
      String at = this.info.getAt();
      if (!TextUtils.isEmpty(at)) {
        try {
          JSONObject json = new JSONObject(at);
          String type = json.getString("type");
          // getString on a JSON null returns "null", so a type whose content is null is skipped. A
          // missing type or content key throws and is caught below.
          if (!("null".equals(json.getString(type)))) {
            JSONObject content = json.getJSONObject(type);
            if ("ad".equals(type)) {
              String imageUrl = content.getString("imageUrl");
              // getJSONArray throws when downloadUrl is missing or is not an array, so the ad
              // dialog is not shown in that case.
              JSONArray jsonArray = content.getJSONArray("downloadUrl");
              List<String> urls = new ArrayList<>();
              if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  urls.add(jsonArray.getString(i));
                }
              }
              PelriTecGameProxy.relayShowAdDialog(this.callback.proxy, this.callback.context, imageUrl, urls);
            } else if ("notice".equals(type)) {
              String title = content.getString("title");
              String message = content.getString("content");
              String btnMsg = content.getString("btnMsg");
              String downloadUrl = content.getString("downloadUrl");
              // getInt and getBoolean throw on missing keys, so any absent notice field abandons
              // the notice.
              int noticeType = content.getInt("type");
              boolean isClose = content.getBoolean("isClose");
              PelriTecGameProxy.relayShowNoticeDialog(this.callback.proxy, this.callback.context, title, message, btnMsg, downloadUrl, noticeType, isClose);
            }
          }
        } catch (JSONException e) {
          // A JSON error is only logged and no dialog is shown.
          e.printStackTrace();
        }
      }
    }
  }
}
