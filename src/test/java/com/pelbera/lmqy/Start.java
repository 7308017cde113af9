package com.pelbera.lmqy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.EventReporter;
import android.support.v4.ChannelAccount;
import android.support.v4.StatCommonHelper;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.interf.OnOptionListener;
import com.pelritec.game.view.AccountListFramentDialog;
import com.pelritec.sdk.utils.PelriTecDeviceUtils;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The start command (see README): launches MainActivity under Robolectric with the server stand-in
 * and runs the steps of -Dsteps, separated by ';':
 * call METHOD ARG...  |  tap ID  |  tap float  |  type ID TEXT  |  sms ID PHONE_OR_NAME  |  pick ID N  |  pick dialog N  |
 * wait SECONDS  |  pause, resume, stop, restart, destroy, back  |  prohibit  |  track EVENT key=value...  |
 * report LINE  |  accounts UID:TIME,...
 * After each step it prints the new Unity messages, the latest toast, the intents for other apps, the new
 * lines of the SDK's debug log, the texts of the newest window and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private int seenMessages, seenIntents, seenLog;
    private String toast;

    @Test
    public void run() {
        Host host = new Host();
        System.out.println("server on 127.0.0.1:" + Host.server().port());
        report(host);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            switch (w[0]) {
                case "call":
                    String[] args = new String[w.length - 2];
                    System.arraycopy(w, 2, args, 0, args.length);
                    host.call(w[1], args);
                    break;
                case "tap":
                    host.tap(w[1]);
                    break;
                case "type":
                    host.type(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "sms":
                    host.type(w[1], Host.server().lastSmsCode(w[2]));
                    break;
                case "pick":
                    host.pick(w[1], Integer.parseInt(w[2]));
                    break;
                case "wait":
                    host.elapse((long) (Double.parseDouble(w[1]) * 1000));
                    break;
                case "pause":
                    host.controller.pause();
                    break;
                case "resume":
                    host.controller.resume();
                    break;
                case "stop":
                    host.controller.stop();
                    break;
                case "restart":
                    host.controller.restart();
                    break;
                case "destroy":
                    host.controller.destroy();
                    break;
                case "back":
                    host.back();
                    break;
                case "prohibit":
                    // The game's own code asks for the maintenance notice.
                    SGGameProxy.instance().showProhibit(host.game);
                    break;
                case "track":
                    // The game calls the statistics API.
                    Properties properties = new Properties();
                    for (int i = 2; i < w.length; i++) {
                        properties.setProperty(w[i].split("=", 2)[0], w[i].contains("=") ? w[i].split("=", 2)[1] : "");
                    }
                    StatCommonHelper.trackEvent(host.game, w[1], properties);
                    host.elapse(1500);
                    System.out.println("  statistics events stored: " + EventReporter.getInstance(host.game).getEventCount());
                    break;
                case "report":
                    // The native anti-cheat library hands a device report to the callback set at init.
                    PelriTecDeviceUtils.callBack.onReport(step.trim().substring("report".length()).trim());
                    break;
                case "accounts":
                    accounts(w.length > 1 ? w[1] : "");
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            host.elapse(1500);
            report(host);
        }
    }

    /** The caller outside this program that hands the fast-join screen its account list. */
    private static void accounts(String list) {
        List<ChannelAccount> accounts = new ArrayList<>();
        for (String account : list.split(",")) {
            if (!account.isEmpty()) {
                accounts.add(new ChannelAccount(account.split(":")[0], account.contains(":") ? account.split(":")[1] : ""));
            }
        }
        PelriTecFastJoinFragment.isQ = true;
        AccountListFramentDialog.getInstance().setData(accounts, new OnOptionListener() {
            @Override
            public void onAccountClick() {
                System.out.println("  accounts: onAccountClick");
            }

            @Override
            public void onItemClick(Bundle bundle) {
                System.out.println("  accounts: onItemClick " + bundle);
            }
        });
    }

    private void report(Host host) {
        List<String> messages = host.unity();
        for (String m : messages.subList(seenMessages, messages.size())) {
            System.out.println("  unity: " + m);
        }
        seenMessages = messages.size();
        if (host.toast() != null && !host.toast().equals(toast)) {
            System.out.println("  toast: " + host.toast());
        }
        toast = host.toast();
        for (Intent intent : host.intents.subList(seenIntents, host.intents.size())) {
            System.out.println("  intent: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
        }
        seenIntents = host.intents.size();
        File log = new File(Environment.getExternalStorageDirectory(), "pelritec_log.txt");
        try {
            List<String> lines = log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
            for (String line : lines.subList(Math.min(seenLog, lines.size()), lines.size())) {
                System.out.println("  log: " + line);
            }
            seenLog = lines.size();
        } catch (IOException e) {
            System.out.println("  log: " + e);
        }
        System.out.println("  text: " + host.texts());
        System.out.println("  screen: " + host.screen());
    }
}
