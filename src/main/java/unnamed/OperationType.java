package unnamed;

/**
 * Kind of a batched provider operation.
 */
public enum OperationType {
	INSERT, UPDATE, DELETE
}
