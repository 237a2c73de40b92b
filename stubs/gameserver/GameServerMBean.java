// Stand-in for the game's server: the management view through which a copy of GameServer in another class loader (a second Robolectric sandbox) shares the running server's records.
package gameserver;

import java.util.List;
import java.util.Map;

public interface GameServerMBean {

    List<Map.Entry<String, Map<String, String>>> getReceived();

    Map<String, String> getMailbox();
}
