/*
 * Gson-mapped tree node whose data, children, selected flag and parentId are serialized, while the
 * parent link and entity-related flag are transient and live only in memory. Adding a child
 * through either addChild sets the child's parent and copies the parent's data id into parentId,
 * so the parent must have non-null data. The selection queries recurse depth-first through
 * getChildren, which replaces a null children list with an empty one.
 */
package com.ixnelio.android.net.container.gson.objects;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class TreeNodeGsonModel<T extends TreeNodeDataItem> {

    public TreeNodeGsonModel(T data) {
        this.data = data;
        // The constructor creates the list, but getChildren still guards against null because Gson
        // may populate a node without running this constructor.
        this.children = new LinkedList<TreeNodeGsonModel<T>>();
    }

    @SerializedName("data")
    private T data;
    @SerializedName("children")
    private List<TreeNodeGsonModel<T>> children;
    @SerializedName("selected")
    private boolean selected;
    @SerializedName("parentId")
    private long parentId;
    /**
     * Transient, so Gson neither writes nor reads it: after deserialization parent is null until
     * setParent or addChild runs, while parentId keeps the serialized value.
     */
    private transient TreeNodeGsonModel<T> parent;
    private transient boolean isEntityRelatedTag = false;

    /**
     * Add child to childs list.
     */
    public TreeNodeGsonModel<T> addChild(T data) {
        TreeNodeGsonModel<T> child = new TreeNodeGsonModel<T>(data);
        child.setParent(this);
        this.children.add(child);
        return child;
    }

    /**
     * The given node is reparented without being removed from any earlier parent's children list.
     */
    public TreeNodeGsonModel<T> addChild(TreeNodeGsonModel<T> child) {
        child.setParent(this);
        this.children.add(child);
        return child;
    }

    public List<TreeNodeGsonModel<T>> getChildren() {
        if (children == null) {
            this.children = new LinkedList<TreeNodeGsonModel<T>>();
        }
        return children;
    }

    public T getData() {
        return data;
    }

    public TreeNodeGsonModel<T> getParent() {
        return parent;
    }
    
    public long getParentId() {
        return parentId;
    }

    public boolean hasChildren() {
        // getChildren never returns null, so this is true only for a non-empty list.
        return !(getChildren() == null || getChildren().size() == 0);
    }

    /**
     * Tells whether something has been selected.
     * <p>
     * This is a recursive function, so will traverse whole tree to find out if anything has been selected or not.
     */
    public boolean isAnythingSelected() {
        // Stops at the first selected node found; an unselected leaf returns false.
        boolean result = false;
        if (isSelected()) {
            result = true;
        } else if (hasChildren()) {
            for (TreeNodeGsonModel<T> child : getChildren()) {
                if (child.isAnythingSelected()) {
                    return true;
                }
            }
        } 
        return result;
    }

    public boolean isEntityRelatedTag() {
        return isEntityRelatedTag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setChildren(List<TreeNodeGsonModel<T>> children) {
        this.children = children;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setEntityRelatedTag(boolean isEntityRelatedTag) {
        this.isEntityRelatedTag = isEntityRelatedTag;
    }

    public void setParent(TreeNodeGsonModel<T> parent) {
        this.parent = parent;
        // Throws NullPointerException if parent or its data is null.
        this.parentId = parent.getData().getId();
    }
    
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Checks subtree to see if there's any selected node.
     * 
     * @return true if root or one of its descendants is selected.
     */
    public boolean hasAnyNodeChecked() {
        if (isSelected()) {
            return true;
        } else {
            // Example: root and child unselected, grandchild selected; the child's recursive call
            // returns true, so the root returns true.
            for (TreeNodeGsonModel<T> child : getChildren()) {
                if (child.isSelected() || child.hasAnyNodeChecked()) {
                    return true;
                }
            }
            return false;
        }
    }
}
