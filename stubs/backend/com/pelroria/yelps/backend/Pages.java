// Stands in for the app's server: its web pages (for the WebView) and pictures.
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

/**
 * HTML pages whose title comes from the path (the article's or project's title for theirs), and
 * generated PNG pictures: a plain tile per image address, or a picture code drawn with a built-in
 * digit font (no system fonts needed).
 */
final class Pages {

    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        TITLES.put("serverProtocol", "服务协议");
        TITLES.put("projectAgreement", "合买计划协议");
        TITLES.put("expRule", "体验金规则");
        TITLES.put("establishAccount", "开通托管账户");
        TITLES.put("charge", "充值");
        TITLES.put("withdraw", "提现");
        TITLES.put("invite", "邀请好友");
    }

    /** 5x7 digits 0-9, one row per entry, the high bit of 5 on the left. */
    private static final int[][] DIGITS = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
            {31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14},
            {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14},
            {14, 17, 17, 15, 1, 2, 12}};

    private Pages() {
    }

    /**
     * The page for /article/detail/&lt;id&gt;, /web/projectDetail/&lt;id&gt;, /web/ownerDetail/&lt;id&gt;,
     * /web/projectInvest (see ProjectApi.investPage) or any other /web/&lt;name&gt;; null when the id is unknown.
     */
    static String html(Call call) {
        Store store = call.store;
        String[] parts = call.path.substring(1).split("/");
        String name = parts.length > 1 ? parts[1] : "";
        String id = parts.length > 2 ? parts[2] : null;
        if ("projectInvest".equals(name)) {
            return ProjectApi.investPage(call);
        }
        String title;
        String text;
        if ("article".equals(parts[0])) {
            JSONObject article = store.find("articles", "id", id);
            if (article == null) {
                return null;
            }
            JSONObject author = store.trader(article.get("authorid"));
            title = article.getString("articletitle");
            text = (author == null ? "" : author.getString("traderName") + " · ")
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(article.getLongValue("date")))
                    + "\n" + article.getString("content");
        } else if ("projectDetail".equals(name)) {
            JSONObject project = store.find("projects", "projectId", id);
            if (project == null) {
                return null;
            }
            title = project.getString("projectName");
            JSONObject brief = Views.projectBrief(store, project);
            text = brief.getString("ownerName") + " · 募集金额 " + project.getString("amount") + " 元 · 剩余 "
                    + project.getString("leftAmount") + " 元";
        } else if ("establishAccount".equals(name)) {
            return AccountApi.establishAccountPage(call);
        } else if ("ownerDetail".equals(name)) {
            JSONObject trader = store.trader(id);
            if (trader == null) {
                return null;
            }
            title = trader.getString("traderName");
            text = trader.getString("brief");
        } else {
            title = TITLES.containsKey(name) ? TITLES.get(name) : name;
            // Stand-ins for the bank's payment service: nothing is paid and no money moves.
            text = "charge".equals(name) || "withdraw".equals(name) ? title + "：未支付，资金未变动" : title;
        }
        JSONObject user = call.user();
        if (user != null) {
            text += "\n当前用户：" + user.getString("userName");
        }
        return page(title, text);
    }

    /** A page with the title as heading and the text's lines as paragraphs. */
    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text).replace("\n", "</p><p>") + "</p></body></html>";
    }

    static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A PNG: the digits of code on a light ground with noise lines, or (code null) a tile for the path. */
    static byte[] picture(String path, String code) {
        Random random = new Random(path.hashCode());
        int scale = 5;
        BufferedImage image = code == null ? new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(code.length() * 8 * scale + 2 * scale, 11 * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (code == null) {
            g.setColor(Color.getHSBColor(random.nextFloat(), 0.45f, 0.85f));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            g.fillOval(28, 28, 40, 40);
        } else {
            g.setColor(new Color(0xF2F2F2));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            random = new Random();
            for (int i = 0; i < 6; i++) {
                g.setColor(new Color(random.nextInt(0xFFFFFF)));
                g.drawLine(random.nextInt(image.getWidth()), random.nextInt(image.getHeight()),
                        random.nextInt(image.getWidth()), random.nextInt(image.getHeight()));
            }
            g.setColor(new Color(0x334477));
            for (int c = 0; c < code.length(); c++) {
                int[] rows = DIGITS[code.charAt(c) - '0'];
                int left = (2 + c * 8) * scale;
                for (int y = 0; y < 7; y++) {
                    for (int x = 0; x < 5; x++) {
                        if ((rows[y] >> (4 - x) & 1) == 1) {
                            g.fillRect(left + x * scale, (2 + y) * scale, scale, scale);
                        }
                    }
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
