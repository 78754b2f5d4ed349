/* Stand-in for the app's server (not available): discovery, accounts and logins (password, SMS
 * code, WeChat/QQ id), the slider captcha that guards sending a code, passwords and bindings. */
package awserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Accounts {
    public static final int PUZZLE_WIDTH = 310;
    public static final int PUZZLE_HEIGHT = 155;
    public static final int PIECE_SIZE = 47;
    public static final int PUZZLE_TOLERANCE = 6;
    public static final long CODE_COOLDOWN_MS = 60_000;
    public static final long CODE_LIFETIME_MS = 5 * 60_000;

    final Map<String, Integer> puzzles = new HashMap<>();
    private String lastPuzzle;
    final Map<String, Boolean> tickets = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Long> codeSentAt = new HashMap<>();
    private final Random random = new Random();
    private final Server server;

    Accounts(Server server) {
        this.server = server;
    }

    static void register(Server server) {
        Accounts accounts = server.state(Accounts.class, () -> new Accounts(server));
        server.route("/app/api/serverInfo", accounts::serverInfo);
        server.route("/app/api/login_pwd", accounts::passwordLogin);
        server.route("/app/api/captcha/get", accounts::makePuzzle);
        server.route("/app/api/captcha/check", accounts::checkPuzzle);
        server.route("/app/api/send_code", accounts::sendCode);
        server.route("/app/api/login", accounts::smsLogin);
        server.route("/app/api/login_third", accounts::thirdPartyLogin);
        server.route("/app/api/setpwd", accounts::setPassword);
        server.route("/app/api/otherAccount", accounts::otherAccount);
        server.route("/app/api/bindOtherAccount", accounts::bindOtherAccount);
        server.route("/app/api/logout", r -> {
            server.users.logout(r.token);
            return null;
        });
    }

    /** The last code sent to the number (for tests; people read it on the console). */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The piece's x offset that solves the newest puzzle (for tests). */
    public synchronized Integer lastPuzzleAnswer() {
        return puzzles.get(lastPuzzle);
    }

    /** Discovery, not wrapped in the envelope: this server is the IM host and the API. */
    Object serverInfo(Server.Request r) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("hostName", r.host());
        info.put("apiHostName", "http://" + r.host() + "/app");
        info.put("spareHostName", new Object[0]);
        return Server.Reply.json(info);
    }

    static Map<String, Object> loginResult(Server server, User user, boolean register) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userId", user.uid);
        result.put("token", server.users.login(user));
        result.put("register", register);
        return result;
    }

    Object passwordLogin(Server.Request r) {
        User user = server.users.byMobile(r.need("mobile"));
        if (user == null || user.password == null || !user.password.equals(r.str("password"))) {
            throw new Server.ApiError(2, "账号或密码错误");
        }
        return loginResult(server, user, false);
    }

    synchronized Object makePuzzle(Server.Request r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        int x = PIECE_SIZE + 10 + random.nextInt(PUZZLE_WIDTH - 2 * PIECE_SIZE - 20);
        int y = 10 + random.nextInt(PUZZLE_HEIGHT - PIECE_SIZE - 20);
        puzzles.put(token, x);
        lastPuzzle = token;
        Map<String, Object> puzzle = new LinkedHashMap<>();
        puzzle.put("token", token);
        puzzle.put("width", PUZZLE_WIDTH);
        puzzle.put("height", PUZZLE_HEIGHT);
        puzzle.put("pieceSize", PIECE_SIZE);
        puzzle.put("y", y);
        drawPuzzle(puzzle, x, y);
        return puzzle;
    }

    /** Background with the piece's hole and the piece itself, as base64 PNGs. */
    private void drawPuzzle(Map<String, Object> puzzle, int x, int y) {
        try {
            BufferedImage background = new BufferedImage(PUZZLE_WIDTH, PUZZLE_HEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = background.createGraphics();
            for (int i = 0; i < PUZZLE_WIDTH; i += 20) {
                g.setColor(new Color(60 + random.nextInt(120), 110 + random.nextInt(100), 140 + random.nextInt(100)));
                g.fillRect(i, 0, 20, PUZZLE_HEIGHT);
            }
            BufferedImage piece = background.getSubimage(x, y, PIECE_SIZE, PIECE_SIZE);
            BufferedImage jigsaw = new BufferedImage(PIECE_SIZE, PIECE_SIZE, BufferedImage.TYPE_INT_ARGB);
            jigsaw.createGraphics().drawImage(piece, 0, 0, null);
            g.setColor(new Color(0, 0, 0, 140));
            g.fillRect(x, y, PIECE_SIZE, PIECE_SIZE);
            g.dispose();
            puzzle.put("originalImageBase64", png(background));
            puzzle.put("jigsawImageBase64", png(jigsaw));
        } catch (Throwable e) {
            // no image support in this JVM: the geometry alone describes the puzzle
        }
    }

    private static String png(BufferedImage image) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** x is where the piece was dropped, in the background's pixels; a right answer gives a one-use ticket. */
    synchronized Object checkPuzzle(Server.Request r) {
        Integer answer = puzzles.remove(r.need("token"));
        if (answer == null || Math.abs(r.num("x", -1000) - answer) > PUZZLE_TOLERANCE) {
            throw new Server.ApiError(6, "验证失败，请重试");
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, true);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("ticket", ticket);
        return result;
    }

    synchronized Object sendCode(Server.Request r) {
        String mobile = r.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Server.ApiError(2, "手机号格式不正确");
        }
        if (r.str("ticket") == null || tickets.remove(r.str("ticket")) == null) {
            throw new Server.ApiError(4, "图形验证未通过");
        }
        Long last = codeSentAt.get(mobile);
        if (last != null && System.currentTimeMillis() - last < CODE_COOLDOWN_MS) {
            throw new Server.ApiError(3, "验证码发送过于频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        codeSentAt.put(mobile, System.currentTimeMillis());
        System.out.println("[SMS] to " + mobile + ": 验证码 " + code);
        return null;
    }

    /** Checks and uses up the code, or fails with code 5. */
    private synchronized void useCode(String mobile, String code) {
        Long sent = codeSentAt.get(mobile);
        if (code == null || !code.equals(codes.get(mobile)) || sent == null
                || System.currentTimeMillis() - sent > CODE_LIFETIME_MS) {
            throw new Server.ApiError(5, "验证码错误或已过期");
        }
        codes.remove(mobile);
    }

    /** Logs in by SMS code, making the account for a new number; also binds the given WeChat/QQ id. */
    Object smsLogin(Server.Request r) {
        String mobile = r.need("mobile");
        useCode(mobile, r.str("code"));
        User user = server.users.byMobile(mobile);
        boolean register = user == null;
        if (register) {
            user = server.users.add(mobile, null, r.str("nick"));
            if (r.str("avatar") != null) {
                user.portrait = r.str("avatar");
            }
        }
        bind(user, "1", r.str("wxId"));
        bind(user, "2", r.str("qqId"));
        return loginResult(server, user, register);
    }

    Object thirdPartyLogin(Server.Request r) {
        User user = server.users.byThirdParty(r.str("wxId"), r.str("qqId"));
        if (user == null) {
            throw new Server.ApiError(20, "该账号未绑定手机号");
        }
        return loginResult(server, user, false);
    }

    Object setPassword(Server.Request r) {
        User user = r.me();
        String password = r.need("newPwd");
        if (password.length() < 6) {
            throw new Server.ApiError(7, "密码长度至少6位");
        }
        user.password = password;
        return null;
    }

    Object otherAccount(Server.Request r) {
        User user = r.me();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("wxId", user.wxId == null ? "" : user.wxId);
        result.put("qqId", user.qqId == null ? "" : user.qqId);
        return result;
    }

    /** platform 1 is WeChat, 2 QQ; an empty code unbinds. */
    Object bindOtherAccount(Server.Request r) {
        User user = r.me();
        String code = r.str("code");
        if (code != null && !code.isEmpty()) {
            User other = "1".equals(r.str("platform")) ? server.users.byThirdParty(code, null) : server.users.byThirdParty(null, code);
            if (other != null && other != user) {
                throw new Server.ApiError(21, "该账号已绑定其他手机号");
            }
        }
        if ("1".equals(r.str("platform"))) {
            user.wxId = code == null || code.isEmpty() ? null : code;
        } else {
            user.qqId = code == null || code.isEmpty() ? null : code;
        }
        return null;
    }

    /** Binds a non-empty id to the user, taking it from any other account. */
    private void bind(User user, String platform, String id) {
        if (id == null || id.isEmpty()) {
            return;
        }
        User other = "1".equals(platform) ? server.users.byThirdParty(id, null) : server.users.byThirdParty(null, id);
        if (other != null) {
            if ("1".equals(platform)) other.wxId = null; else other.qqId = null;
        }
        if ("1".equals(platform)) user.wxId = id; else user.qqId = id;
    }
}
