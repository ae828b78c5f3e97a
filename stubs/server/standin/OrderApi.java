package standin;

import standin.MissionApi.Mission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.ApiServer.cents;
import static standin.ApiServer.now;

/**
 * Stand-in for the API's routes of a mission's life after Task/addTask: drafts (getUnreleaseTaskList,
 * showTaskUnrelease, updateTask, dealTask), the publishing payment (payTaskAdd; WalletApi's orders of
 * type 1), the chat before an order (talkTaskId, taskReview), orders (acceptTask, taskBillAccept and the
 * accepting payment payTaskAccept; WalletApi's orders of type 2), their states (showTask, askTask,
 * chanelTask, giveUpTask, resultGiveup, finishTask, appealTask), the order chat (talkTask), reviews
 * (reviewTask, showTaskByQueueId) and the lists of one's missions and orders (getReleaseTask,
 * getReleaseQueueList, invalidTaskList, getAccetpTask).
 *
 * Amounts, per unit: types 1 (需求) and 3 (捐赠) are paid by the publisher at publishing (the price) and the
 * accepter pays the buyer deposit; types 2 (供应) and 4 (筹款) have the publisher pay the owner deposit and
 * the accepter the price. The urgent option of types 1 and 2 costs URGENT_FEE once. Types 1 and 2 pay the
 * platform 2% of the price (rounded up to cents) when an order is done. A done order pays the price, less
 * the fee, to the side that did not pay it and gives both deposits back; an order that ends undone gives
 * back what the accepter paid, and a withdrawn or expired mission what its publisher paid for the units
 * not taken.
 */
public final class OrderApi {
    /** An order's task_status: the owner's and the buyer's finish wait for the other side's. */
    public static final int PAYING = 1, RUNNING = 2, ENDED = 3, DONE = 4, APPEALED = 5, GIVING_UP = 7, OWNER_DONE = 8, BUYER_DONE = 9;
    public static final double URGENT_FEE = 5;
    private static final String REFUND = "退还";

    /** One order: the buyer's units of a mission. queueStatus: 0 bidding, 1 picked, 2 ignored. */
    public static final class Order {
        public final int id, buyer;
        public final Mission m;
        public int qty, state = PAYING, queueStatus, giveupUid, resume;
        public boolean paid;
        public double pay;
        public String remark;
        public final String time = now();
        /** Each side's review (uid to the reviewTask fields); the chat; each side's count of messages seen. */
        public final Map<Integer, Map<String, Object>> reviews = new ConcurrentHashMap<>();
        public final List<Map<String, Object>> talk = new ArrayList<>();
        final Map<Integer, Integer> seen = new ConcurrentHashMap<>();

        Order(int id, Mission m, int buyer) {
            this.id = id;
            this.m = m;
            this.buyer = buyer;
        }

        boolean open() {
            return state != ENDED && state != DONE;
        }

        /** Done, or ended after it was picked: both sides may review it. */
        boolean reviewable() {
            return state == DONE || state == ENDED && queueStatus == 1;
        }
    }

    public static final Map<Integer, Order> ORDERS = new ConcurrentHashMap<>();
    /** The chats before an order, by "task_id:buyer_id". */
    private static final Map<String, List<Map<String, Object>>> CHATS = new ConcurrentHashMap<>();
    private static int nextId = 1;

    private OrderApi() {
    }

    static void register() {
        ApiServer.userRoute("Task/getUnreleaseTaskList", (c, u) -> MissionApi.page(mine(u, Mission.UNRELEASED), c, u));
        ApiServer.userRoute("Task/showTaskUnrelease", (c, u) -> {
            Mission m = own(c, u);
            return m == null ? ApiServer.fail(3301, "任务不存在") : ApiServer.ok(publishing(m, u));
        });
        ApiServer.userRoute("Task/updateTask", (c, u) -> {
            Mission m = own(c, u);
            if (m == null || m.status != Mission.UNRELEASED) return ApiServer.fail(3601, "只能修改未发布的任务");
            MissionApi.fill(m, c, u);
            return ApiServer.reply(200, "保存成功", publishing(m, u));
        });
        ApiServer.userRoute("Task/dealTask", (c, u) -> {
            Mission m = own(c, u);
            if (m == null || m.status != Mission.UNRELEASED) return ApiServer.fail(3601, "只能删除未发布的任务");
            MissionApi.MISSIONS.remove(m.id);
            return ApiServer.reply(200, "删除成功", null);
        });
        ApiServer.userRoute("Task/payTaskAdd", (c, u) -> {
            Mission m = own(c, u);
            if (m == null || m.status != Mission.UNRELEASED) return ApiServer.fail(3602, "任务已支付或不存在");
            return pay(u, payable(m) > 0 ? c.get("paypass", "") : null, m, null);
        });
        ApiServer.userRoute("Task/talkTaskId", (c, u) -> {
            String buyer = c.get("buyer_id", "");
            if (!buyer.equals(String.valueOf(u.uid)) && !c.get("owner_id", "").equals(String.valueOf(u.uid))) return ApiServer.fail(3603, "无权查看");
            return ApiServer.ok(chat(c.get("task_id", "") + ":" + buyer));
        });
        ApiServer.userRoute("Task/taskReview", (c, u) -> {
            Mission m = MissionApi.MISSIONS.get(c.getInt("task_id", 0));
            String buyer = c.get("buyer_id", "");
            if (m == null || m.uid != c.getInt("owner_id", 0) || m.uid != u.uid && !buyer.equals(String.valueOf(u.uid))) return ApiServer.fail(3603, "无权发送");
            if (buyer.equals(String.valueOf(m.uid))) return ApiServer.fail(3604, "不能和自己聊");
            chat(m.id + ":" + buyer).add(message(c, u, m.uid == u.uid ? buyer : String.valueOf(m.uid)));
            return ApiServer.reply(200, "发送成功", null);
        });
        ApiServer.userRoute("Task/acceptTask", OrderApi::accept);
        ApiServer.userRoute("Task/taskBillAccept", (c, u) -> {
            Order o = order(c, u);
            return o == null || o.buyer != u.uid ? ApiServer.fail(3605, "订单不存在") : ApiServer.ok(bill(o));
        });
        ApiServer.userRoute("Task/payTaskAccept", (c, u) -> {
            Order o = order(c, u);
            if (o == null || o.buyer != u.uid || o.paid || !o.open()) return ApiServer.fail(3605, "订单已支付或不存在");
            return pay(u, o.pay > 0 ? c.get("paypass", "") : null, null, o);
        });
        ApiServer.userRoute("Task/showTask", (c, u) -> {
            Order o = order(c, u);
            if (o == null) return ApiServer.fail(3605, "订单不存在");
            o.seen.put(u.uid, o.talk.size());
            return ApiServer.ok(details(o, u));
        });
        ApiServer.userRoute("Task/askTask", OrderApi::ask);
        ApiServer.userRoute("Task/chanelTask", OrderApi::withdraw);
        ApiServer.userRoute("Task/giveUpTask", (c, u) -> {
            Order o = order(c, u);
            if (o == null || o.state != RUNNING) return ApiServer.fail(3606, "当前状态不能放弃");
            o.resume = o.state;
            o.state = GIVING_UP;
            o.giveupUid = u.uid;
            o.talk.add(system(u.nickname + "申请放弃任务：" + c.get("giveup_content", "")));
            return ApiServer.reply(200, "已申请放弃，等待对方回应", null);
        });
        ApiServer.userRoute("Task/resultGiveup", (c, u) -> {
            Order o = order(c, u);
            boolean agree = c.getInt("is_accept", 2) == 1;
            if (o == null || o.state != GIVING_UP) return ApiServer.fail(3606, "对方未申请放弃");
            if (agree && o.giveupUid == u.uid) return ApiServer.fail(3607, "需由对方同意放弃");
            if (agree) end(o);
            else o.state = o.resume;
            o.talk.add(system(u.nickname + (agree ? "同意放弃，任务已撤销" : "选择继续任务")));
            return ApiServer.reply(200, agree ? "任务已撤销" : "任务继续", null);
        });
        ApiServer.userRoute("Task/finishTask", OrderApi::finish);
        ApiServer.userRoute("Task/appealTask", (c, u) -> {
            Order o = order(c, u);
            if (o == null || o.state == APPEALED || !o.open() || o.queueStatus != 1) return ApiServer.fail(3608, "当前状态不能申诉");
            o.resume = o.state;
            o.state = APPEALED;
            o.talk.add(system(u.nickname + "发起了申诉：" + c.get("content", "")));
            return ApiServer.reply(200, "申诉已提交", null);
        });
        ApiServer.userRoute("Task/talkTask", (c, u) -> {
            Order o = order(c, u);
            if (o == null) return ApiServer.fail(3605, "订单不存在");
            o.talk.add(message(c, u, String.valueOf(o.buyer == u.uid ? o.m.uid : o.buyer)));
            o.seen.put(u.uid, o.talk.size());
            return ApiServer.reply(200, "发送成功", null);
        });
        ApiServer.userRoute("Task/reviewTask", OrderApi::review);
        ApiServer.userRoute("Task/showTaskByQueueId", (c, u) -> {
            Order o = order(c, u);
            return o == null ? ApiServer.fail(3605, "订单不存在") : ApiServer.ok(reviewed(o, u));
        });
        ApiServer.userRoute("Task/getReleaseTask", (c, u) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            boolean done = c.getInt("task_type", 1) == 2;
            for (Mission m : mine(u, done ? -1 : Mission.RELEASED)) {
                List<Order> all = orders(m);
                if (done && all.stream().noneMatch(Order::reviewable)) continue;
                Map<String, Object> r = MissionApi.row(m, u);
                r.put("pm_count", all.stream().mapToInt(o -> unread(o, u)).sum());
                r.put("finish_num", all.stream().filter(o -> o.state == DONE).count());
                r.put("reviews_status", all.stream().anyMatch(o -> o.reviewable() && !o.reviews.containsKey(u.uid)) ? 1 : 0);
                rows.add(r);
            }
            return ApiServer.page(rows, c, page -> page);
        });
        ApiServer.userRoute("Task/getReleaseQueueList", (c, u) -> {
            Mission m = own(c, u);
            if (m == null) return ApiServer.fail(3301, "任务不存在");
            boolean done = c.getInt("type", 1) == 2;
            Map<String, Object> d = MissionApi.row(m, u);
            List<Map<String, Object>> queue = new ArrayList<>();
            for (Order o : orders(m)) {
                if (done && !o.reviewable()) continue;
                Users.User b = Users.byUid(o.buyer);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("queue_id", o.id);
                r.put("nickname", b.nickname);
                r.put("face", b.face);
                r.put("task_status", o.state);
                r.put("create_time", o.time);
                r.put("msg_num", unread(o, u));
                r.put("message_content", o.talk.isEmpty() ? "" : o.talk.get(o.talk.size() - 1).get("message_content"));
                r.put("reviews_status", o.reviews.containsKey(u.uid) ? 2 : 1);
                r.put("other_reviews_status", o.reviews.containsKey(o.buyer) ? 2 : 1);
                queue.add(r);
            }
            d.put("remain_qty", m.remain);
            d.put("queue", queue);
            return ApiServer.ok(d);
        });
        ApiServer.userRoute("Task/invalidTaskList", (c, u) -> {
            List<Mission> out = new ArrayList<>();
            for (Mission m : mine(null, -1)) {
                if ((m.status == Mission.EXPIRED || m.status == Mission.WITHDRAWN)
                        && (m.uid == u.uid || orders(m).stream().anyMatch(o -> o.buyer == u.uid))) out.add(m);
            }
            return MissionApi.page(out, c, u);
        });
        ApiServer.userRoute("Task/getAccetpTask", (c, u) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            boolean done = c.getInt("task_type", 1) == 2;
            for (Order o : newest(ORDERS.values())) {
                if (o.buyer != u.uid || o.open() == done) continue;
                Map<String, Object> r = MissionApi.row(o.m, u);
                r.put("queue_id", o.id);
                r.put("show_status", o.state);
                r.put("task_status", o.state);
                r.put("trade_qty", o.qty);
                r.put("pm_count", unread(o, u));
                r.put("isset_talk", o.talk.isEmpty() ? 0 : 1);
                r.put("buyer_reviews", o.reviews.containsKey(u.uid) ? 1 : 2);
                r.put("owner_reviews", o.reviews.containsKey(o.m.uid) ? 1 : 2);
                rows.add(r);
            }
            return ApiServer.page(rows, c, page -> page);
        });
        ApiServer.onReset(() -> {
            ORDERS.clear();
            CHATS.clear();
        });
    }

    /** What the publisher pays to release the mission. */
    public static double payable(Mission m) {
        return cents(publisherUnit(m) * m.qty + (m.urgent == 2 && m.type <= 2 ? URGENT_FEE : 0));
    }

    /** What the publisher pays for one unit: the price of types 1 and 3, the owner deposit of types 2 and 4. */
    private static double publisherUnit(Mission m) {
        return m.type % 2 == 1 ? m.price : m.ownerDeposit;
    }

    /** The platform's fee on one unit: 2% of the price, rounded up to cents, for types 1 and 2. */
    public static double fee(Mission m) {
        return m.type <= 2 ? Math.ceil(m.price * 2 - 1e-6) / 100 : 0;
    }

    /** What a payment of this kind (WalletApi's order types: 1 publishing, 2 accepting) for the id costs the user, or null. */
    static Double due(int type, int id, Users.User u) {
        Mission m = MissionApi.MISSIONS.get(id);
        Order o = ORDERS.get(id);
        if (type == 1) return m != null && m.uid == u.uid && m.status == Mission.UNRELEASED ? payable(m) : null;
        return o != null && o.buyer == u.uid && !o.paid && o.open() ? o.pay : null;
    }

    /** A payment channel's money for the order of this kind arrived: it goes through the balance to what it pays for. */
    static void paidBy(String channel, int type, int id, Users.User u) {
        Double amount = due(type, id, u);
        if (amount == null) return;
        WalletApi.move(u, amount, WalletApi.RECHARGE, channel + "支付");
        pay(u, null, type == 1 ? MissionApi.MISSIONS.get(id) : null, type == 2 ? ORDERS.get(id) : null);
    }

    /** Pays the mission's release or the order from the balance, with the pay password when paypass is not null. */
    private static synchronized Map<String, Object> pay(Users.User u, String paypass, Mission m, Order o) {
        Map<String, Object> refused = paypass == null ? null : WalletApi.payGate(u, paypass);
        if (refused != null) return refused;
        double amount = m != null ? payable(m) : o.pay;
        String title = (m != null ? m : o.m).title;
        if (amount > 0 && !WalletApi.move(u, -amount, WalletApi.PAY, (m != null ? "发布任务：" : "接受任务：") + title)) return ApiServer.fail(3413, "余额不足");
        if (m != null) m.release();
        else {
            o.paid = true;
            if (o.m.acceptFirst == 1 && o.qty <= o.m.remain) pick(o);
        }
        return ApiServer.reply(200, "支付成功", null);
    }

    private static Map<String, Object> accept(ApiServer.Call c, Users.User u) {
        Mission m = MissionApi.MISSIONS.get(c.getInt("task_id", 0));
        int qty = c.getInt("task_qty", 1);
        if (m == null || !m.live()) return ApiServer.fail(3609, "任务已结束");
        if (m.uid == u.uid) return ApiServer.fail(3610, "不能接自己的任务");
        if (qty < 1 || qty > m.remain) return ApiServer.fail(3611, "剩余数量不足");
        Order o;
        synchronized (OrderApi.class) {
            o = new Order(nextId++, m, u.uid);
        }
        o.qty = qty;
        o.remark = c.get("task_remark", "");
        o.pay = cents((m.type % 2 == 1 ? m.buyerDeposit : m.price) * qty);
        ORDERS.put(o.id, o);
        u.taskReceive++;
        if (!o.remark.isEmpty()) o.talk.add(message(c, u, String.valueOf(m.uid)));
        return ApiServer.reply(200, "接单成功", bill(o));
    }

    /** The publisher picks (queue_status 1) a paid bid, or ignores it (2), which ends it. */
    private static Map<String, Object> ask(ApiServer.Call c, Users.User u) {
        Order o = order(c, u);
        if (o == null || o.m.uid != u.uid) return ApiServer.fail(3612, "只有发布者可以选择");
        if (o.queueStatus != 0 || !o.open()) return ApiServer.fail(3613, "该订单已处理");
        if (c.getInt("queue_status", 1) == 2) {
            o.queueStatus = 2;
            end(o);
            return ApiServer.reply(200, "已忽略", null);
        }
        if (!o.paid) return ApiServer.fail(3614, "对方尚未付款");
        if (o.qty > o.m.remain) return ApiServer.fail(3611, "剩余数量不足");
        pick(o);
        return ApiServer.reply(200, "已选中", null);
    }

    private static void pick(Order o) {
        o.queueStatus = 1;
        o.state = RUNNING;
        o.m.remain -= o.qty;
    }

    /** With a queue_id the buyer withdraws a bid; with a task_id the publisher withdraws the mission. */
    private static Map<String, Object> withdraw(ApiServer.Call c, Users.User u) {
        if (c.get("queue_id") == null) {
            Mission m = own(c, u);
            if (m == null || m.status != Mission.RELEASED) return ApiServer.fail(3615, "任务不能撤销");
            close(m, Mission.WITHDRAWN);
            return ApiServer.reply(200, "任务已撤销", null);
        }
        Order o = order(c, u);
        if (o == null || o.buyer != u.uid || o.queueStatus != 0 || !o.open()) return ApiServer.fail(3616, "订单不能撤销");
        end(o);
        return ApiServer.reply(200, "已撤销", null);
    }

    /** Either side finishes; the second finish makes the order done and settles it. */
    private static synchronized Map<String, Object> finish(ApiServer.Call c, Users.User u) {
        Order o = order(c, u);
        boolean owner = o != null && o.m.uid == u.uid;
        if (o == null || o.state != RUNNING && o.state != (owner ? BUYER_DONE : OWNER_DONE)) return ApiServer.fail(3617, "当前状态不能完成");
        if (o.state == RUNNING) {
            o.state = owner ? OWNER_DONE : BUYER_DONE;
            return ApiServer.reply(200, "已完成，等待对方确认", null);
        }
        o.state = DONE;
        Mission m = o.m;
        Users.User publisher = Users.byUid(m.uid), buyer = Users.byUid(o.buyer);
        double earned = cents((m.price - fee(m)) * o.qty);
        if (earned > 0) WalletApi.move(m.type % 2 == 1 ? buyer : publisher, earned, WalletApi.EARN, "任务收入：" + m.title);
        if (m.type % 2 == 1) refund(buyer, m.buyerDeposit * o.qty, m);
        else refund(publisher, m.ownerDeposit * o.qty, m);
        publisher.taskFinish++;
        buyer.taskFinish++;
        if (m.remain == 0 && orders(m).stream().noneMatch(Order::open)) m.status = Mission.DONE;
        return ApiServer.reply(200, "任务已完成", null);
    }

    /** Each side reviews a done order once, with the three marks (1 to 5) and good, mid or bad; an undone one with text only. */
    private static Map<String, Object> review(ApiServer.Call c, Users.User u) {
        Order o = order(c, u);
        if (o == null || !o.reviewable()) return ApiServer.fail(3618, "任务未结束，不能评价");
        if (o.reviews.containsKey(u.uid)) return ApiServer.fail(3619, "您已评价过了");
        Map<String, Object> r = new LinkedHashMap<>();
        for (String mark : new String[]{"communicate_mark", "price_mark", "quality_mark", "task_quality"}) {
            int v = c.getInt(mark, 0);
            if (o.state == DONE && (v < 1 || v > (mark.equals("task_quality") ? 3 : 5))) return ApiServer.fail(3620, "请完成评分");
            r.put(mark, v);
        }
        r.put("evaluate", c.get("evaluate", ""));
        o.reviews.put(u.uid, r);
        return ApiServer.reply(200, "评价成功", null);
    }

    /** Sets the mission's status and gives the publisher back what the untaken units cost and the bidders what they paid. */
    private static void close(Mission m, int status) {
        m.status = status;
        refund(Users.byUid(m.uid), publisherUnit(m) * m.remain, m);
        m.remain = 0;
        for (Order o : orders(m)) if (o.open() && o.queueStatus == 0) end(o);
    }

    /** Ends an order undone: the buyer gets back what it paid; picked units go back to the mission, or to its publisher once it is closed. */
    private static void end(Order o) {
        o.state = ENDED;
        if (o.paid) refund(Users.byUid(o.buyer), o.pay, o.m);
        if (o.queueStatus != 1) return;
        if (o.m.status == Mission.RELEASED) o.m.remain += o.qty;
        else refund(Users.byUid(o.m.uid), publisherUnit(o.m) * o.qty, o.m);
    }

    private static void refund(Users.User u, double amount, Mission m) {
        if (amount > 0) WalletApi.move(u, cents(amount), REFUND, "退还：" + m.title);
    }

    /** Released missions past their end expire. */
    static synchronized void sweep() {
        String now = now();
        for (Mission m : MissionApi.MISSIONS.values()) {
            if (m.status == Mission.RELEASED && !m.end.isEmpty() && m.end.compareTo(now) < 0) close(m, Mission.EXPIRED);
        }
    }

    /** The order messages that the user has not seen, on the user's missions (owner) or on the user's orders. */
    static int unread(Users.User u, boolean owner) {
        int n = 0;
        for (Order o : ORDERS.values()) if (owner ? o.m.uid == u.uid : o.buyer == u.uid) n += unread(o, u);
        return n;
    }

    private static int unread(Order o, Users.User u) {
        int n = 0;
        for (int i = o.seen.getOrDefault(u.uid, 0); i < o.talk.size(); i++) if (!String.valueOf(u.uid).equals(o.talk.get(i).get("sender_id"))) n++;
        return n;
    }

    /** The order that queue_id names, if the user is its publisher or its buyer. */
    private static Order order(ApiServer.Call c, Users.User u) {
        Order o = ORDERS.get(c.getInt("queue_id", 0));
        return o != null && (o.buyer == u.uid || o.m.uid == u.uid) ? o : null;
    }

    /** The user's mission that task_id names. */
    private static Mission own(ApiServer.Call c, Users.User u) {
        Mission m = MissionApi.MISSIONS.get(c.getInt("task_id", 0));
        return m != null && m.uid == u.uid ? m : null;
    }

    /** The user's missions (all users' for null) in the status (any for -1), the newest first. */
    private static List<Mission> mine(Users.User u, int status) {
        sweep();
        List<Mission> out = new ArrayList<>();
        for (Mission m : MissionApi.MISSIONS.values()) if ((u == null || m.uid == u.uid) && (status < 0 || m.status == status)) out.add(m);
        out.sort((a, b) -> b.id - a.id);
        return out;
    }

    private static List<Order> orders(Mission m) {
        List<Order> out = new ArrayList<>();
        for (Order o : newest(ORDERS.values())) if (o.m == m) out.add(o);
        return out;
    }

    private static List<Order> newest(java.util.Collection<Order> orders) {
        List<Order> out = new ArrayList<>(orders);
        out.sort((a, b) -> b.id - a.id);
        return out;
    }

    /** PublishMission: the mission's fields with what its publishing costs and brings. */
    private static Map<String, Object> publishing(Mission m, Users.User u) {
        Map<String, Object> d = MissionApi.taskInfo(m, u);
        double units = m.type % 2 == 0 ? m.price * m.qty : 0;
        d.put("price", payable(m));
        d.put("income", String.valueOf(cents(units - fee(m) * m.qty)));
        d.put("system_price", String.valueOf(cents(fee(m) * m.qty)));
        d.put("urgent_price", String.valueOf(URGENT_FEE));
        return d;
    }

    /** APIAcceptMissionShowInfo: what the order costs its buyer now (price) and brings. */
    private static Map<String, Object> bill(Order o) {
        Map<String, Object> d = MissionApi.taskInfo(o.m, null);
        d.put("queue_id", o.id);
        d.put("price", o.pay);
        d.put("trade_price", cents(o.m.price * o.qty));
        d.put("trade_qty", o.qty);
        d.put("poundage", cents(fee(o.m) * o.qty));
        d.put("available", Users.byUid(o.buyer).available);
        return d;
    }

    /** MissionDetails.DataBean of the order as the user sees it; send: 1 the other side's message, 2 one's own, 3 the system's. */
    private static Map<String, Object> details(Order o, Users.User u) {
        Users.User buyer = Users.byUid(o.buyer);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("queue_id", String.valueOf(o.id));
        d.put("task_id", String.valueOf(o.m.id));
        d.put("owner_id", String.valueOf(o.m.uid));
        d.put("buyer_id", String.valueOf(o.buyer));
        d.put("uid", String.valueOf(u.uid));
        d.put("task_title", o.m.title);
        d.put("show_pic", o.m.pics.isEmpty() ? "" : o.m.pics.get(0));
        d.put("trade_qty", String.valueOf(o.qty));
        d.put("trade_price", String.valueOf(cents(o.m.price * o.qty)));
        d.put("buyer_deposit", String.valueOf(cents(o.m.buyerDeposit * o.qty)));
        d.put("task_status", String.valueOf(o.state));
        d.put("queue_status", String.valueOf(o.queueStatus));
        d.put("deposit_status", o.paid ? "2" : "1");
        d.put("giveup_uid", o.state == GIVING_UP ? o.giveupUid : 0);
        Map<String, Object> role = new LinkedHashMap<>();
        role.put("role_nickname", buyer.nickname);
        role.put("role_face", buyer.face);
        role.put("is_accept", o.queueStatus == 1 ? 1 : 0);
        d.put("role_list", java.util.Collections.singletonList(role));
        List<Map<String, Object>> msgs = new ArrayList<>();
        for (Map<String, Object> msg : o.talk) {
            Map<String, Object> shown = new LinkedHashMap<>(msg);
            Users.User by = Users.byUid(Integer.parseInt((String) msg.get("sender_id")));
            shown.put("face", by == null ? "" : by.face);
            shown.put("send", by == null ? 3 : by.uid == u.uid ? 2 : 1);
            msgs.add(shown);
        }
        d.put("msg_list", msgs);
        return d;
    }

    /** MissionDetails_Queue: the task, the order and both sides' reviews (is_nowuser 1 for the user's side). */
    private static Map<String, Object> reviewed(Order o, Users.User u) {
        Map<String, Object> d = new LinkedHashMap<>(), queue = new LinkedHashMap<>(), reviews = new LinkedHashMap<>();
        d.put("task", MissionApi.taskInfo(o.m, u));
        queue.put("queue_id", o.id);
        queue.put("buyer_id", o.buyer);
        queue.put("now_uid", u.uid);
        queue.put("queue_status", o.queueStatus);
        queue.put("trade_qty", o.qty);
        queue.put("trade_price", cents(o.m.price * o.qty));
        d.put("queue", queue);
        for (int uid : new int[]{o.buyer, o.m.uid}) {
            Users.User who = Users.byUid(uid);
            Map<String, Object> r = new LinkedHashMap<>(o.reviews.getOrDefault(uid, new LinkedHashMap<>()));
            r.put("uid", uid);
            r.put("nick_name", who.nickname);
            r.put("face", who.face);
            r.put("is_nowuser", uid == u.uid ? 1 : 0);
            reviews.put(uid == o.buyer ? "buyer" : "owner", r);
        }
        reviews.put("is_review", o.reviews.containsKey(u.uid) ? 1 : 0);
        d.put("reviews", reviews);
        return d;
    }

    private static List<Map<String, Object>> chat(String key) {
        return CHATS.computeIfAbsent(key, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** A chat message (ChatList.DataBean, MissionDetails' MsgListBean) from the post: text, an emoticon, or a picture (charity_scan). */
    private static Map<String, Object> message(ApiServer.Call c, Users.User u, String to) {
        Map<String, Object> msg = new LinkedHashMap<>();
        byte[] file = c.files.get("charity_scan");
        msg.put("message_type", c.get("message_type", "2"));
        msg.put("message_content", file != null ? ApiServer.download("/Uploads/talk/" + System.nanoTime() + ".jpg", file) : c.get("message_content", c.get("task_remark", "")));
        msg.put("sender_id", String.valueOf(u.uid));
        msg.put("receiver_id", to);
        msg.put("sender_face", u.face);
        msg.put("create_time", now());
        return msg;
    }

    private static Map<String, Object> system(String text) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("message_type", "2");
        msg.put("message_content", text);
        msg.put("sender_id", "0");
        msg.put("create_time", now());
        return msg;
    }
}
