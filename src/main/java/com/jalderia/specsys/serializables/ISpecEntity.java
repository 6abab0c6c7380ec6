/*
 * Describes a serializable Swing tree node that also keeps a settable parent link and an index
 * lookup by child, plus ways to add and remove children.
 */
package com.jalderia.specsys.serializables;

import java.io.Serializable;

import javax.swing.tree.TreeNode;

public interface ISpecEntity extends Serializable, TreeNode
{
	public boolean addChild(int index, ISpecEntity newChild);
	
	public ISpecEntity getParent();
	
	public void setParent(ISpecEntity parent);

	public int getIndexOf(ISpecEntity child);

	public void removeChild(ISpecEntity spec);
	
	public int getChildCount();
	
	public ISpecEntity getChildAt(int childIndex);

}
