// Stand-in for the measurement service's options, handed through to each container's runtime unread.
package tags;

public class TagOptions {
}
