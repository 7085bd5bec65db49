// Stand-in for the Bukkit API (org.bukkit.inventory.meta.BlockStateMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

public interface BlockStateMeta extends ItemMeta {

    BlockState getBlockState();

    void setBlockState(BlockState blockState);
}
