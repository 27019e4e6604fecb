// Stand-in for the shop backend's HTML pages (app.php a=products_details, liaojie_yungou, changjian_wenti,
// fuwu_xieyi, anquan_guanyu, shown in the app's WebView) and for the pictures under /statics/uploads/.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Pages {
    private Pages() {}

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** 图文详情: the goods' own content (trusted HTML from the shop), with its pictures. */
    static String details(Shop s, Shop.Goods g) {
        if (g == null) return html("商品详情", "<p>商品不存在</p>");
        StringBuilder b = new StringBuilder("<p>第" + g.qishu + "期 " + esc(g.title) + "</p><p>价值：￥" + esc(g.money)
                + "　每人次 " + g.yunjiage + " 元　总需 " + g.zong + " 人次　已参与 " + g.canyu + " 人次</p>");
        b.append("<div>").append(g.content).append("</div>");
        for (String pic : g.picarr) b.append("<p><img style=\"width:100%\" src=\"/statics/uploads/").append(esc(pic)).append("\"></p>");
        return html(g.title, b.toString());
    }

    static String page(Shop s, String action) {
        Set<String> products = new HashSet<>();
        int drawn = 0, slots = 0;
        for (Shop.Goods g : s.goods) { products.add(g.sid); if (!g.qCode.isEmpty()) drawn++; }
        for (Shop.Rec r : s.recs) slots += r.num;
        String rule = "<p>每件商品分成若干人次，每人次 1 元（十元区 10 元，百元区 100 元），每购买一人次获得一个云购码。"
                + "全部人次售完后，取全站最后 " + Shop.DRAW_RECORDS + " 条参与记录的时间（时分秒毫秒，如 13:05:09.123 记为 130509123）求和，"
                + "除以该商品总需人次取余数，再加 " + Shop.BASE + "，得到幸运云购码，持有者获得商品。"
                + "售完后 " + s.drawDelay + " 秒揭晓，同时开启下一期。</p>";
        switch (action) {
            case "liaojie_yungou":
                return html("了解云购", "<p>一元中车现有 " + products.size() + " 件商品，已揭晓 " + drawn + " 期，累计参与 "
                        + slots + " 人次。</p>" + rule);
            case "changjian_wenti":
                return html("常见问题", "<p><b>幸运云购码怎么算？</b></p>" + rule
                        + "<p><b>福分有什么用？</b></p><p>每消费 1 元得 " + Shop.SCORE_PER_YUAN + " 福分，" + Shop.SCORE_RATE
                        + " 福分可抵 1 元，结算时可用福分支付。</p>"
                        + "<p><b>商品售完了怎么办？</b></p><p>购物车中已售完的商品会自动转到最新一期。</p>");
            case "fuwu_xieyi":
                return html("服务协议", "<p>欢迎使用一元中车（已有 " + s.users.size() + " 位用户）。用户以手机号注册，"
                        + "须妥善保管密码；每次云购均按上述规则公开计算结果，中奖后请在“中奖记录”中确认收货地址。</p>" + rule);
            default:
                return html("关于我们", "<p>一元中车：一元即可参与，公平、公开、公正。目前共有 " + s.cates.size() + " 个分类、"
                        + products.size() + " 件商品。</p>");
        }
    }

    /** "png"/"jpg"/"gif"/"webp" from the first bytes, or null. */
    static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') return "webp";
        return null;
    }

    static String mime(String ext) { return ext.equals("jpg") ? "image/jpeg" : "image/" + ext; }

    private static byte[] placeholder;

    /** A blank light-grey 64×64 PNG (8-bit greyscale), built once. */
    static synchronized byte[] placeholder() {
        if (placeholder != null) return placeholder;
        int w = 64, h = 64;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] line = new byte[w + 1];            // filter byte 0, then the pixels
                for (int x = 1; x <= w; x++) line[x] = (byte) 0xdd;
                for (int y = 0; y < h; y++) z.write(line);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 0).put((byte) 0)
                    .put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return placeholder = png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
