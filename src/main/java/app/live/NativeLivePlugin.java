package app.live;

import android.app.Activity;
import android.content.Intent;

import click.pfast.pfast.NativeLivePlayerActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges the "click.pfast/native_live" channel to NativeLivePlayerActivity and allows only one
 * open() at a time, tracked through pendingResult.
 */
public final class NativeLivePlugin implements j2.b_2, n2.m_2, k2.a_2 {
    public n2.h_2 channel;
    public Activity activity;

    // Resultado pendente da chamada open(); não nulo enquanto o player nativo está aberto.
    public static volatile V1.c_2 pendingResult = null;

    @Override
    public void onAttachedToEngine(j2.a_2 binding) {
        channel = new n2.h_2(binding.c, "click.pfast/native_live");
        ChannelDispatcher.channel = channel;
        channel.b(this);
    }

    @Override
    public void onDetachedFromEngine(j2.a_2 binding) {
        if (channel != null) channel.b(null);
        // The shared channel is cleared only if it still points at this plugin's channel, so a
        // newer attachment is not cut off.
        if (ChannelDispatcher.channel == channel) {
            ChannelDispatcher.channel = null;
        }
        channel = null;
    }

    @Override
    public void onAttachedToActivity(k2.b_2 binding) {
        activity = (Activity) ((N1.n_2) binding).a;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() { activity = null; }

    @Override
    public void onReattachedToActivityForConfigChanges(k2.b_2 binding) {
        activity = (Activity) ((N1.n_2) binding).a;
    }

    @Override
    public void onDetachedFromActivity() { activity = null; }

    @Override
    public void h(h.t_2 call, V1.c_2 result) {
        String method = (String) call.m;
        if ("isAvailable".equals(method)) {
            result.c(true);
        } else if ("open".equals(method)) {
            abrir(call, result);
        } else {
            result.a();
        }
    }

    private void abrir(h.t_2 call, V1.c_2 result) {
        if (activity == null) {
            result.b("no_activity", "MainActivity indisponível", null);
            return;
        }
        // A second open is refused while the first result is unanswered. pendingResult is set only
        // after every check passes, so a rejected call never blocks later ones.
        if (pendingResult != null) {
            result.b("busy", "player nativo já aberto", null);
            return;
        }
        Object args = call.n;
        String json = null;
        // The payload may be JSON text or a map, which is turned into JSON text. Any other type
        // yields "bad_args".
        if (args instanceof String) {
            json = (String) args;
        } else if (args instanceof Map) {
            json = new JSONObject((Map<?, ?>) args).toString();
        }
        if (json == null || M2.m_2.Y(json)) {
            result.b("bad_args", "payload inválido", null);
            return;
        }
        pendingResult = result;
        Intent intent = new Intent(activity, NativeLivePlayerActivity.class);
        intent.putExtra("payload_json", json);
        activity.startActivity(intent);
    }
}
