/* Stand-in for the app's "boost" executable asset (the original binary is not available).
 * Usage: boost <MB>. Claims that many megabytes of memory for a moment, touching every page so
 * the kernel really hands them over (which makes it drop caches and trim other processes), then
 * frees them and exits 0. */
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

int main(int argc, char **argv) {
    long mb = argc > 1 ? atol(argv[1]) : 0;
    if (mb <= 0) return 0;
    size_t size = (size_t) mb * 1024 * 1024;
    char *block = malloc(size);
    if (block == NULL) return 0;
    memset(block, 1, size);
    usleep(200 * 1000);
    free(block);
    return 0;
}
