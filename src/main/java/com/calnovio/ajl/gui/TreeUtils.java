/*
 * Builds Swing tree nodes from nested arrays, string lists or lists of HashObject records, and
 * indexes the new nodes in a HashObject so callers can find a node again by its key. Nested arrays
 * recurse: an array's first element becomes the parent and the rest become its children, and an
 * inner array becomes a whole subtree. The populateList variants add one flat level under a given
 * root and return each key mapped to its node. copyTreeModel puts a clone of one Tree's root into
 * another Tree's model.
 */
package com.calnovio.ajl.gui;

import com.calnovio.ajl.HashObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class TreeUtils
{

    /**
     * Element 0 becomes this level's node, so the array needs at least one element or indexing
     * throws; e.g. {"a", "b", {"c", "d"}} yields a with children b and c, and c gets child d.
     */
    public static DefaultMutableTreeNode convertToNodes(Object objArr[]) {
        DefaultMutableTreeNode newNode;
        newNode = new NodeInfo(objArr[0]);
    
        for (int i = 1; i < objArr.length; i++) {
            DefaultMutableTreeNode n;
            Object tmp = objArr[i];
            if (tmp instanceof Object[]) {
                 n = convertToNodes((Object[])tmp);
            } else {
                 n = new NodeInfo(tmp);
            }
            newNode.add(n);
        }

        return newNode;
    }
    
    /**
     * Unlike the one-argument form, every element here becomes a child of the given root, which is
     * changed in place and returned; inner arrays still use their own first element as their
     * parent.
     */
    public static DefaultMutableTreeNode convertToNodes(DefaultMutableTreeNode rootNode, Object objArr[]) {
        DefaultMutableTreeNode newNode;
        newNode = rootNode;
    
        for (int i = 0; i < objArr.length; i++) {
            DefaultMutableTreeNode n;
            Object tmp = objArr[i];
            if (tmp instanceof Object[]) {
                 n = convertToNodes((Object[])tmp);
            } else {
                 // A null element throws here because getClass is called on it.
                 System.out.println("creating node for: " + tmp + " class:" + tmp.getClass().getName());
                 n = new NodeInfo(tmp);
            }
            newNode.add(n);
        }

        return newNode;
    }
    
    /**
     * Maps each direct child's user object to the child node itself; deeper descendants are not
     * visited.
     */
    public static HashObject toHash(DefaultMutableTreeNode node, int iKeyPos) {
        HashObject h = new HashObject();
        Enumeration em = node.children();
        while (em.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) em.nextElement();
            h.put(child.getUserObject(),child);
        }
        return h;
    }
    
    /**
     * Adds one plain node per record under root, labelled with the record's value for sPkName, and
     * returns those values mapped to their nodes.
     */
    public static HashObject populateList(DefaultMutableTreeNode root, ArrayList<HashObject> nodeObjectArray, String sPkName, String sDispName) {
        DefaultMutableTreeNode parent = root;
        DefaultMutableTreeNode node = null;
        HashObject nodeHash = new HashObject();
        
        for (HashObject hashObject : nodeObjectArray) {
            node = new DefaultMutableTreeNode(hashObject.get(sPkName ));
            parent.add(node);
            nodeHash.put(hashObject.get(sPkName ),node);
        }
        return nodeHash;
    }
    
    /**
     * Like the string-key form, but reads the key with get(iObjectHashKey) and creates NodeInfo
     * nodes that use sType as both icon and type.
     */
    public static HashObject populateList(DefaultMutableTreeNode root, ArrayList<HashObject> nodeObjectArray, int iObjectHashKey, String sType) {
        DefaultMutableTreeNode parent = root;
        NodeInfo node = null;
        HashObject nodeHash = new HashObject();
        
        for (HashObject hashObject : nodeObjectArray) {
            node = new NodeInfo(hashObject.get(iObjectHashKey));
            node.setIcon(sType);
            parent.add(node);
            node.setType(sType);
            nodeHash.put(hashObject.get(iObjectHashKey),node);
        }
        return nodeHash;
    }
        
    /**
     * Each element of sNodes is cast to String in the loop, so a list holding anything else throws
     * ClassCastException partway through, after earlier nodes were already added.
     */
    @SuppressWarnings("unchecked")
    public static HashObject populateList(DefaultMutableTreeNode root, List sNodes, String sType) {
        DefaultMutableTreeNode parent = root;
        NodeInfo node = null;
        HashObject nodeHash = new HashObject();
        
        for (String sNode : (List<String>) sNodes) {
            node = new NodeInfo(sNode);
            node.setIcon(sType);
            parent.add(node);
            nodeHash.put(sNode,node);
            node.setType(sType);
        }
        
        return nodeHash;
    }
    
    /**
     * The old root must be a NodeInfo and the new model a DefaultTreeModel, or the casts fail;
     * updateUI makes the new tree redraw with its replaced root.
     */
    public static void copyTreeModel(Tree oldTree, Tree newTree) {
        newTree.setCellRenderer(oldTree.getCellRenderer());

        NodeInfo existingRoot = (NodeInfo) oldTree.getModel().getRoot();
        ((DefaultTreeModel)newTree.getModel()).setRoot((TreeNode)existingRoot.clone());
        newTree.updateUI();
    }

    
    

}
