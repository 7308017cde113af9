package com.pelbera.lmqy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start command (see README): launches MainActivity under Robolectric with the server stand-in
 * and runs the steps of -Dsteps, separated by ';':
 * call METHOD ARG...  |  tap ID  |  type ID TEXT  |  sms ID PHONE_OR_NAME  |  wait SECONDS.
 * After each step it prints the new Unity messages, the latest toast and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        Host host = new Host();
        System.out.println("server on 127.0.0.1:" + Host.server().port());
        int seen = 0;
        String toast = null;
        report(host, 0, null);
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
                case "wait":
                    host.settle((long) (Double.parseDouble(w[1]) * 1000));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            host.settle(1500);
            seen = report(host, seen, toast);
            toast = host.toast();
        }
    }

    private static int report(Host host, int seen, String lastToast) {
        List<String> messages = host.unity();
        for (String m : messages.subList(seen, messages.size())) {
            System.out.println("  unity: " + m);
        }
        if (host.toast() != null && !host.toast().equals(lastToast)) {
            System.out.println("  toast: " + host.toast());
        }
        System.out.println("  screen: " + host.screen());
        return messages.size();
    }
}
