package com.norsarel.util;

/**
		 * Unchecked exception thrown by ColorParser when a color name is not recognized.
		 */
	class InvalidColorDefinition extends RuntimeException
		{
		public InvalidColorDefinition(String msg)
			{
			// Unchecked, so parseColor callers need no catch clause but see it for unknown names.
			super(msg);
			}
		}
