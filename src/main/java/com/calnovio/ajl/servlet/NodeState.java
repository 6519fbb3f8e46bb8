package com.calnovio.ajl.servlet;

import com.calnovio.ajl.CheckedExceptionWrapper;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps every tree node in a flat list in traversal order. The nodes' one-character states,
 * concatenated, form the string exchanged by getState/setState. save/restore rebuild one subtree
 * while keeping its states and its place in the list.
 */
public class NodeState {
	
	private LinkedList<Node> stateNodes;
		
	/**
	 * List position for nodes added while saved; it is incremented after each insert, so re-added
	 * nodes keep their traversal order.
	 */
	private int insertAt = 0;

	
	public NodeState() {
		stateNodes = new LinkedList<Node>();
	}
	
	private Node clonedNode = null;
	private Node rebuildNode = null;
	private Node nextEggPeer = null;
	private boolean saved = false;
	/**
	 * The clone is taken before anything is cleared so restore can copy the old states back. The
	 * peer egg must be found before removal, because removal stops at it. initRebuildNode runs
	 * last because removal still reads the parent's eggs.
	 */
	public void save(Node node) {
		saved = true;
		System.out.println("state before save - ");
		printState();
		
		try {
			System.out.println("cloning node " + node.key);
			this.clonedNode = (Node) node.clone();
		} catch (Exception e) {
			throw new CheckedExceptionWrapper(e,"clone failed!");
		}
		this.rebuildNode = node;
		this.insertAt = 0;
		//get the next egg peer to the rebuild node if any
		nextEggPeer = findNextPeerEgg(rebuildNode);
		
		//remove subsequential eggs if any
		removeEggsFromSubSet();
		 
		//clear the eggs and list action - prep for rebuild on restore()
		initRebuildNode();
	}
	
	/**
	 * Expects the rebuilt node to have a parent; parent is dereferenced without a check.
	 */
	private void initRebuildNode() {
		rebuildNode.list.clear();
		rebuildNode.eggs.clear();
		rebuildNode.parent.eggs.remove(rebuildNode.key);
	}
	
	private void removeEggsFromSubSet() {
		//find the node to rebuild from
		Node node = rebuildNode;
		boolean remove = false;
		
		System.out.println("(removing eggs)");
		
		//if parent has no eggs then insert after the parent
		if(rebuildNode.parent.eggs.size() == 0) {
			
			// The parent must already be in stateNodes, or the flat list no longer matches the
			// tree; only the root never is, and nothing comes before its first egg.
			if(rebuildNode.parent.parent != null && this.stateNodes.indexOf(rebuildNode.parent)==-1) {
				throw new RuntimeException("Bad tree state!");
			}
			
			this.insertAt = this.stateNodes.indexOf(rebuildNode.parent) + 1;
			System.out.println("adding at end of parent node no need for removal insertAt = " + this.insertAt);
			return;
		} 
		
		//the parent has no egg for me
		if(!rebuildNode.parent.eggs.containsKey(this.clonedNode.key)) {
			//if a peer egg exists then insert before the egg
			if(this.nextEggPeer != null) {
				System.out.println("new block inserting at eggpeer ");
				this.insertAt = this.stateNodes.indexOf(this.nextEggPeer);
				System.out.println("insertAt: " + this.insertAt );
				return;
			}
			//no peer egg comes after me: my old eggs go wherever they are, and the rebuilt ones
			//are added after all that stays
			node = rebuildNode.parent;
			remove = true;
			this.insertAt = this.stateNodes.size();
			System.out.println(rebuildNode.key +
				" using parent " + rebuildNode.parent + " start node = " + node.key);
		} 
		
		//nothing to remove when i have no eggs and an insert position is already known
		if(rebuildNode.eggs.size() == 0 && this.insertAt > 0) {
			System.out.println("removing no nodes");
			return;
		}
		
		//remove all eggs after this node and before the peer egg if it exists
		Iterator<Node> nit = this.stateNodes.iterator();
		int counter = 0;
		while(nit.hasNext()) {
			Node next = nit.next();
			
			//found node to rebuild from - remove it and start removing the eggs below it; a parent
			//it starts from stays, as it is not added again
			if(next.key.equals(node.key)) {
				System.out.println("starting removal with eggs below " + next.key);
				remove = true;
				if(node != rebuildNode) {
					counter++;
					continue;
				}
				System.out.println("insertAt = " + counter);
				System.out.println("removing " +  next.key);
				nit.remove();
				this.insertAt = counter;
				continue;
			}
			
			//check if i have reached the next peer egg yet
			if(this.nextEggPeer!=null && next.key.equals(this.nextEggPeer.key)) {
				System.out.println("Peer egg found " + this.nextEggPeer.key);
				remove = false;
			}
			
			//from a parent only the eggs below the rebuilt node go
			if(remove && (node == rebuildNode || isBelow(next, rebuildNode))) {
				System.out.println("removing egg " + next.key);
				nit.remove();
				continue;
			}
			counter++;
		}
		if(node != rebuildNode) {
			this.insertAt = counter;
		}

	}
	
	private static boolean isBelow(Node node, Node top) {
		for(Node p = node.parent; p != null; p = p.parent) {
			if(p == top) return true;
		}
		return false;
	}
	
	/**
	 * Walks up through ancestors until one has an egg after the given node; returns null above the
	 * top. Assumes the eggs map iterates in the same order as the parent's list.
	 */
	private Node findNextPeerEgg(Node node) {
		System.out.println("finding next peer egg for " + node.key);
		
		//if i have no parent i cant have a peer
		if(node.parent != null) {
			System.out.println("has parent");
			
			//if my parent has no eggs i cant have a peer so go up a the tree
			if(node.parent.eggs.size() == 0) {
				System.out.println("without eggs - going up one");
				return findNextPeerEgg(node.parent);
			}
			System.out.println("with eggs");
			
			//if the parent does not have an egg for me look for the first peer egg after me
			if(!node.parent.eggs.containsKey(node.key)) {
				System.out.println("the parent does not contain an egg for me");
				System.out.println("but does for others - looking for the first peer in the list");
				System.out.println("which occurs after me in the node tree");
				Iterator<String> it = node.parent.eggs.keySet().iterator(); 
				String key = null;
				while(it.hasNext()) {
					key = it.next();
					if(node.parent.list.indexOf(node.parent.eggs.get(key)) > node.parent.list.indexOf(node)) {
						System.out.println("returning " + key +  " for next peer");
						// Side effect: moves the insert position to the peer egg, so re-added
						// nodes go right before it.
						this.insertAt = this.stateNodes.indexOf(node.parent.eggs.get(key));
						System.out.println("insertAt = " + this.insertAt + " no node removal will be done.");
						return node.parent.eggs.get(key);
					}
				}
				//I cannot see any nodes that come after me - not even a parent egg... continue upwards
				System.out.println("ok going to parent no egg nodes after me to insert before - lookout below!");
				return this.findNextPeerEgg(node.parent);
			}
			
			//if i am an egg of the parent find my next peer
			System.out.println("I AM in my parents list!");
			System.out.println("trying to match:" + node.key);
			Iterator<String> it = node.parent.eggs.keySet().iterator(); 
			String key = null;
			Node tmpPeer = null;
			while(it.hasNext()) {
				//find the next peer in the parents egg list - assuming its in ordinal order
				key = it.next();
				System.out.println(key + " match? ");
				if(key.equals(node.key)) {
					System.out.println("yep");
					if(it.hasNext()) {
						tmpPeer = node.parent.eggs.get(it.next());
						System.out.println( "next peer egg is:" + tmpPeer.key);
						return tmpPeer;
					} else {
						System.out.println("awe but it was the last one in the list so you cant see it! -- naving UP");
						return findNextPeerEgg(node.parent);
					}
				}
					System.out.println("nope");
			}
			System.out.println("god...usually bad state should be thrown - naving up");
			return findNextPeerEgg(node.parent);
		} 
		
		System.out.println("parent was null returning null peer");
		return null;
	}
	
	public void restore() {
		saved = false;
		
		System.out.println("state before restore - ");
		printState();
		
		System.out.println("before restore tree state " + getState());
		restore(clonedNode, rebuildNode);
		System.out.println("state after restore - ");
		printState();
	}
	
	private void printState() {
		Iterator<Node> it = this.stateNodes.iterator();
		while(it.hasNext()) {
			Node n = it.next();
			System.out.println("key " + n.key + " state " + n.state);
		}

	}
	
	/**
	 * Copies states recursively, only for keys present in both trees; nodes new to the rebuilt
	 * tree keep their own state.
	 */
	public void restore(Node clone, Node rebuild) {
		System.out.println("Setting state from old " + clone.key + " state=" +  clone.state + " ontop of " + rebuild.key + " state=" + rebuild.state);
		rebuild.state = clone.state;
		if(clone.eggs.size() > 0 && rebuild.eggs.size() > 0) {
			for(String key : clone.eggs.keySet()) {
				if(rebuild.eggs.get(key) != null) {
					restore(clone.eggs.get(key), rebuild.eggs.get(key));
				}
			}
		}
	}

	void add(Node node) {
		if(!saved) {
			stateNodes.add(node);
		} else {
			System.out.println("traversal adding egg " + node.key + " at " + this.insertAt);
			this.stateNodes.add(this.insertAt++, node);
		}
	}
	
	public String getState() {
		String state = "";
		for(Node node : stateNodes) {
			state += node.state;
		}
		return state;
	}
	
	/**
	 * Expects exactly one character per node, in stateNodes order; e.g. three nodes take "101".
	 * Any other length throws.
	 */
	public void setState(String state) {
		if(state.length() != stateNodes.size()) {
			throw new RuntimeException("Bad tree state!");
		}
		for(int i=0; i < stateNodes.size(); i++) {
			Node s = stateNodes.get(i);
			s.state = Character.toString(state.charAt(i));
		}
	}
	
	public static void main(String[] args) {
		try {
		Node data = new Node("bob");
		Node copy = (Node) data.clone();
		data.key = "forgetit";
		System.out.println(copy.key);
	} catch (Exception e) {
	}
	}
}
