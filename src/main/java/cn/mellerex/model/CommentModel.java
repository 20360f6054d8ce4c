package cn.mellerex.model;

import java.io.Serializable;

/**
 * 评论
 */
public class CommentModel implements Serializable {
	private static final long serialVersionUID = -6400393470853227153L;
}
