package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.ApiServer.cents;
import static standin.ApiServer.newId;
import static standin.ApiServer.now;

/**
 * Stand-in for the API's wallet routes: payment orders (PayMent/zfbOrder, wxOrder; AlipayOrder,
 * WeiXinPay: type 3 a recharge, 1 a mission's release, 2 an order, priced by OrderApi) and their payment check (PayMent/checkPayMentStatus), which answers unpaid unless a
 * test sets {@code paid}; the finance centre (Center/financeCenter: FinanceCenter; fundDetails:
 * FundDetailItem); bank cards (Center/getBankList: APIBankCardList; getBankInfo: VailBankCard, the
 * bank found from the card number by data/bins.json; addBankCard, delBankCard); withdrawal
 * (PayMent/applyDrawMoney) and the pay password (Set/payPassword, resetPaypass, checkForPaypass;
 * the first two answer an empty list as data, as APIRequestResultWithTaskIDArray reads it).
 * The balance and the fund records change only through move().
 */
public final class WalletApi {
    /** Only tests set this (by reflection): the payment channel then reports orders paid. */
    private static boolean paid = false;
    /** Kinds of move(): EARN and PAY count in the user's income and output; the others move the balance only. */
    public static final String RECHARGE = "充值", WITHDRAW = "提现", EARN = "收入", PAY = "支出";
    private static final Map<Integer, List<Map<String, Object>>> RECORDS = new ConcurrentHashMap<>(), CARDS = new ConcurrentHashMap<>();
    private static final Map<Integer, Double> FROZEN = new ConcurrentHashMap<>();
    /** out_trade_no: {uid, price, channel, paid, type, task or queue id}. */
    private static final Map<String, Object[]> ORDERS = new ConcurrentHashMap<>();
    /** session_id that checkForPaypass gave: uid, for one resetPaypass of type 2. */
    private static final Map<String, Integer> SESSIONS = new ConcurrentHashMap<>();
    private static int nextBid = 1;

    private WalletApi() {
    }

    static void register() {
        ApiServer.userRoute("PayMent/zfbOrder", (c, u) -> order(c, u, "支付宝"));
        ApiServer.userRoute("PayMent/wxOrder", (c, u) -> order(c, u, "微信"));
        ApiServer.userRoute("PayMent/checkPayMentStatus", WalletApi::checkPaid);
        ApiServer.userRoute("Center/financeCenter", (c, u) -> ApiServer.ok(finance(u)));
        ApiServer.userRoute("Center/fundDetails", (c, u) -> ApiServer.ok(list(RECORDS, u)));
        ApiServer.userRoute("Center/getBankList", (c, u) -> ApiServer.ok(list(CARDS, u)));
        ApiServer.userRoute("Center/getBankInfo", (c, u) -> {
            JsonObject bin = bin(c.get("bank_account", ""));
            if (bin == null) return ApiServer.fail(3401, "无法识别该银行卡号");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("bank_name", bin.get("bank").getAsString());
            d.put("bank_type", bin.get("type").getAsString());
            return ApiServer.ok(d);
        });
        ApiServer.userRoute("Center/addBankCard", (c, u) -> {
            String account = c.get("bank_account", "");
            JsonObject bin = bin(account);
            if (bin == null) return ApiServer.fail(3401, "无法识别该银行卡号");
            if (card(u, null, account) != null) return ApiServer.fail(3402, "该银行卡已绑定");
            addCard(u, bin.get("bank").getAsString(), account, bin.get("type").getAsString());
            return ApiServer.reply(200, "银行卡绑定成功", null);
        });
        ApiServer.userRoute("Center/delBankCard", (c, u) -> {
            Map<String, Object> refused = payGate(u, c.get("paypass")), card = card(u, c.get("bank_id"), null);
            if (refused != null) return refused;
            if (card == null) return ApiServer.fail(3403, "银行卡不存在");
            list(CARDS, u).remove(card);
            return ApiServer.reply(200, "银行卡已删除", null);
        });
        ApiServer.userRoute("PayMent/applyDrawMoney", WalletApi::withdraw);
        ApiServer.userRoute("Set/payPassword", (c, u) -> setPayPassword(c, u, u.payPassword != null ? ApiServer.fail(3404, "支付密码已设置") : null));
        ApiServer.userRoute("Set/resetPaypass", (c, u) -> setPayPassword(c, u, c.getInt("type", 1) != 2 ? payGate(u, c.get("old_password"))
                : Integer.valueOf(u.uid).equals(SESSIONS.remove(c.get("session_id", ""))) ? null : ApiServer.fail(3405, "验证已失效，请重新验证")));
        ApiServer.userRoute("Set/checkForPaypass", WalletApi::checkForPaypass);
        ApiServer.onReset(() -> {
            RECORDS.clear();
            CARDS.clear();
            FROZEN.clear();
            ORDERS.clear();
            SESSIONS.clear();
            paid = false;
        });
    }

    /**
     * Moves money into (amount > 0) or out of the user's balance and writes a fund record with the
     * text; EARN and PAY also count in income and output. Returns false, moving nothing, when the
     * balance is short.
     */
    public static synchronized boolean move(Users.User u, double amount, String kind, String text) {
        if (u.available + amount < -0.005) return false;
        u.available = cents(u.available + amount);
        if (EARN.equals(kind)) u.income = cents(u.income + amount);
        if (PAY.equals(kind)) u.output = cents(u.output - amount);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("price", String.format("%+.2f", amount));
        r.put("comment", text);
        r.put("create_time", now());
        list(RECORDS, u).add(0, r);
        return true;
    }

    /** The text of the user's latest fund record, the money notice of Center/getSystemMsgInfo; null when there is none. */
    static synchronized Object latestNotice(Users.User u) {
        List<Map<String, Object>> records = list(RECORDS, u);
        return records.isEmpty() ? null : records.get(0).get("comment");
    }

    /** Gives the user a bank card: bank is the bank list's id, type the card's kind (储蓄卡). */
    public static synchronized void addCard(Users.User u, String bank, String account, String type) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("bid", String.valueOf(nextBid++));
        card.put("bank_name", bank);
        card.put("bank_account", account);
        card.put("bank_type", type);
        list(CARDS, u).add(card);
    }

    private static List<Map<String, Object>> list(Map<Integer, List<Map<String, Object>>> lists, Users.User u) {
        return lists.computeIfAbsent(u.uid, k -> new ArrayList<>());
    }

    /** The user's card with this bid, or with this account number. */
    private static Map<String, Object> card(Users.User u, String bid, String account) {
        for (Map<String, Object> card : list(CARDS, u)) {
            if (card.get("bid").equals(bid) || card.get("bank_account").equals(account)) return card;
        }
        return null;
    }

    /** The bank of a card number of 16 to 19 digits, by its first digits, or null. */
    private static JsonObject bin(String account) {
        if (!account.matches("\\d{16,19}")) return null;
        for (JsonElement e : ApiServer.data("bins.json").getAsJsonArray()) {
            if (account.startsWith(e.getAsJsonObject().get("bin").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Null when md5 is the user's pay password; otherwise the refusal. */
    static Map<String, Object> payGate(Users.User u, String md5) {
        if (u.payPassword == null) return ApiServer.fail(3406, "请先设置支付密码");
        return u.payPassword.equalsIgnoreCase(md5) ? null : ApiServer.fail(3407, "支付密码错误");
    }

    /** Sets the pay password unless refused; the reply's data is an empty list either way. */
    private static Map<String, Object> setPayPassword(ApiServer.Call c, Users.User u, Map<String, Object> refused) {
        if (refused == null) u.payPassword = c.get("password");
        Map<String, Object> reply = refused != null ? refused : ApiServer.reply(200, "支付密码设置成功", null);
        reply.put("data", new ArrayList<>());
        return reply;
    }

    private static Map<String, Object> finance(Users.User u) {
        double frozen = FROZEN.getOrDefault(u.uid, 0.0);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("available", String.format("%.2f", u.available));
        d.put("blocked", String.format("%.2f", frozen));
        d.put("income", String.format("%.2f", u.income));
        d.put("output", String.format("%.2f", u.output));
        d.put("total", String.format("%.2f", u.available + frozen));
        return d;
    }

    /**
     * An order of what the payment channel's SDK is handed: a recharge (type 3) of 1 to 20000 yuan, or
     * the payment of a mission's release (type 1, task_id) or of an order (type 2, queue_id), as OrderApi
     * prices them. While the channel reports paid, its notice of the payment reaches the server at once.
     */
    private static Map<String, Object> order(ApiServer.Call c, Users.User u, String channel) {
        int type = c.getInt("type", 0), id = c.getInt(type == 1 ? "task_id" : "queue_id", 0);
        Double due = type == 3 ? null : OrderApi.due(type, id, u);
        double price = type == 3 ? c.getDouble("price", 0) : due == null ? 0 : due;
        if (type < 1 || type > 3) return ApiServer.fail(3408, "不支持的订单类型");
        if (type != 3 && (due == null || due <= 0)) return ApiServer.fail(3417, "该订单无需支付");
        if (type == 3 && (price < 1 || price > 20000)) return ApiServer.fail(3409, "充值金额须在1到20000元之间");
        String no = newId();
        ORDERS.put(no, new Object[]{u.uid, price, channel, false, type, id});
        if (paid) settle(ORDERS.get(no), u);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("out_trade_no", no);
        d.put("rsa", "out_trade_no=\"" + no + "\"&subject=\"充值\"&total_fee=\"" + price + "\"");
        d.put("appid", "wx-standin");
        d.put("partnerid", "standin");
        d.put("prepayid", no);
        d.put("noncestr", no.substring(0, 16));
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("packagevalue", "Sign=WXPay");
        d.put("sign", no.substring(16));
        return ApiServer.reply(200, "订单已生成", d);
    }

    /** The payment channel's answer for the user's order; the first paid answer settles it. */
    private static synchronized Map<String, Object> checkPaid(ApiServer.Call c, Users.User u) {
        Object[] o = ORDERS.get(c.get("out_trade_no", ""));
        if (o == null || !o[0].equals(u.uid)) return ApiServer.fail(3410, "订单不存在");
        if (!paid && !(Boolean) o[3]) return ApiServer.fail(3411, "订单未支付");
        settle(o, u);
        return ApiServer.reply(200, "支付成功", null);
    }

    /** Once per order: a recharge credits the balance; a mission's payment goes through it (OrderApi.paidBy). */
    private static synchronized void settle(Object[] o, Users.User u) {
        if ((Boolean) o[3]) return;
        o[3] = true;
        if ((Integer) o[4] == 3) move(u, (Double) o[1], RECHARGE, o[2] + "充值");
        else OrderApi.paidBy((String) o[2], (Integer) o[4], (Integer) o[5], u);
    }

    private static Map<String, Object> withdraw(ApiServer.Call c, Users.User u) {
        Map<String, Object> refused = payGate(u, c.get("pay_pass")), card = card(u, c.get("bank_id"), null);
        double money = cents(c.getDouble("money", 0));
        if (refused != null) return refused;
        if (card == null) return ApiServer.fail(3403, "银行卡不存在");
        if (money < 1) return ApiServer.fail(3412, "提现金额不能小于1元");
        String account = (String) card.get("bank_account");
        if (!move(u, -money, WITHDRAW, "提现至尾号" + account.substring(account.length() - 4))) return ApiServer.fail(3413, "余额不足");
        FROZEN.merge(u.uid, money, Double::sum);
        return ApiServer.reply(200, "提现申请已提交", null);
    }

    /** Type 1: the certified ID number; type 2: one of the user's cards. Gives a session for resetPaypass. */
    private static Map<String, Object> checkForPaypass(ApiServer.Call c, Users.User u) {
        if (c.getInt("type", 1) == 2) {
            if (card(u, null, c.get("bank_account", "")) == null) return ApiServer.fail(3414, "该银行卡未绑定");
        } else if (u.idCard.isEmpty()) {
            return ApiServer.fail(3415, "请先实名认证");
        } else if (!u.idCard.equalsIgnoreCase(c.get("id_card", ""))) {
            return ApiServer.fail(3416, "身份证号不正确");
        }
        String session = newId();
        SESSIONS.put(session, u.uid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("session_id", session);
        return ApiServer.reply(200, "验证成功", d);
    }
}
