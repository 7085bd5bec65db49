/*
 * Economy backends that setup can turn into providers, one per constant.
 */
package net.galrevan.shopgui.economy;

public enum EconomyType {
    VAULT,
    EXP,
    EXP_LEVELS,
    MYSQL_TOKENS,
    PLAYER_POINTS,
    TOKEN_ENCHANT,
    TOKEN_MANAGER,
    VOTING_PLUGIN
}
