package standin;

/** The API stand-in's areas: each registers its handlers and its reset with ApiServer. */
final class Areas {
    private Areas() {
    }

    static void registerAll() {
        ApiServer.onReset(Users::clear);
        ImServer.register();
        SystemApi.register();
        AccountApi.register();
        WalletApi.register();
        SecurityApi.register();
        MissionApi.register();
        SocialApi.register();
        ProfileApi.register();
        OrderApi.register();
    }
}
