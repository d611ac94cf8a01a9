/* Stand-in for the channel SDK's generalClass.GameInfo: the role and server a purchase is for. */
package generalClass;

public class GameInfo {
    private String roleId;
    private String serverId;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }
}
